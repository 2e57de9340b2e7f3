/*
 * Checks that DataGridProxy and HazelcastDataGrid.gridInstance reach the same Hazelcast map, so a
 * value written through one is seen and removed through the other. It also checks that the
 * embedded member named rgs-datagrid forms a cluster of one, bound to 127.0.0.1.
 * Hazelcast.shutdownAll after the class stops every Hazelcast instance started in this JVM.
 */
package com.talrolin.framework.datagrid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.talrolin.framework.datagrid.hazelcast.HazelcastDataGrid;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The data grid's embedded Hazelcast member: alone on 127.0.0.1, its maps shared by DataGridProxy and
 * HazelcastDataGrid.
 */
public class DataGridProxyTest {

    @AfterAll
    public static void stop() {
        Hazelcast.shutdownAll();
    }

    @Test
    public void memberRunsAloneAndSharesItsMaps() throws Exception {
        Map<String, Integer> counts = DataGridProxy.getInstance().getMap("TEST_COUNT_MAP");
        counts.put("SKN1_player", 3);
        // The same map name through the static instance: the value put above must be visible here.
        Map<String, Integer> same = HazelcastDataGrid.gridInstance.getMap("TEST_COUNT_MAP");
        assertEquals(3, same.get("SKN1_player"));
        assertEquals(3, same.remove("SKN1_player"));
        // A removal through the second handle is seen by the first, which shows one shared map
        // rather than copies.
        assertEquals(null, counts.get("SKN1_player"));

        HazelcastInstance member = Hazelcast.getHazelcastInstanceByName("rgs-datagrid");
        // A single member means the instance joined no other node.
        assertEquals(1, member.getCluster().getMembers().size());
        assertEquals("127.0.0.1", member.getCluster().getLocalMember().getAddress().getHost());
    }
}
