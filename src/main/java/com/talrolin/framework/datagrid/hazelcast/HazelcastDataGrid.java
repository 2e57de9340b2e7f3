package com.talrolin.framework.datagrid.hazelcast;

import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.mitatia.framework.log.LogFacade;
import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.rgs.util.RGSConfiguration;

import java.util.Map;

/**
 * The data grid on an embedded Hazelcast member, started on first use. The member runs alone on 127.0.0.1 (port
 * of the setting <code>datagrid.hazelcast.port</code>, the next free one if taken): multicast, TCP-IP and cloud
 * auto-detection joins are off, so it never looks for other members. Map values must be serializable.
 */
public final class HazelcastDataGrid {

    public static final HazelcastDataGrid gridInstance = new HazelcastDataGrid();

    private volatile HazelcastInstance instance;

    private HazelcastDataGrid() {
    }

    /**
     * @param name the map's name
     * @return the grid's map of that name, created empty on first use
     * @throws DataGridException if the member cannot be started
     */
    public <K, V> Map<K, V> getMap(String name) throws DataGridException {
        return getInstance().getMap(name);
    }

    private HazelcastInstance getInstance() throws DataGridException {
        HazelcastInstance member = instance;
        if (member == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = start();
                }
                member = instance;
            }
        }
        return member;
    }

    private static HazelcastInstance start() throws DataGridException {
        try {
            RGSConfiguration settings = RGSConfiguration.getInstance();
            Config config = new Config();
            config.setInstanceName("rgs-datagrid");
            config.setClusterName(settings.getProperty("datagrid.hazelcast.cluster", "rgs-gle"));
            config.setProperty("hazelcast.phone.home.enabled", "false");
            config.setProperty("hazelcast.socket.bind.any", "false");
            NetworkConfig network = config.getNetworkConfig();
            network.setPort(Integer.parseInt(settings.getProperty("datagrid.hazelcast.port", "5701").trim()));
            network.setPortAutoIncrement(true);
            network.getInterfaces().setEnabled(true).addInterface("127.0.0.1");
            JoinConfig join = network.getJoin();
            join.getMulticastConfig().setEnabled(false);
            join.getTcpIpConfig().setEnabled(false);
            join.getAutoDetectionConfig().setEnabled(false);
            HazelcastInstance member = Hazelcast.newHazelcastInstance(config);
            LogFacade.logInfo(HazelcastDataGrid.class, "Data grid member started on %s", member.getCluster().getLocalMember().getAddress());
            return member;
        } catch (RuntimeException e) {
            LogFacade.logError(HazelcastDataGrid.class, "Cannot start the data grid member", e);
            throw new DataGridException("Cannot start the data grid member", e);
        }
    }
}
