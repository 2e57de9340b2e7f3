package com.talrolin.framework.datagrid;

import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.framework.datagrid.hazelcast.HazelcastDataGrid;

import java.util.Map;

/**
 * The server's access to the data grid: maps shared by the requests (and by the servers of a cluster), kept by
 * {@link HazelcastDataGrid}.
 */
public final class DataGridProxy {

    private static final DataGridProxy INSTANCE = new DataGridProxy();

    private DataGridProxy() {
    }

    public static DataGridProxy getInstance() {
        return INSTANCE;
    }

    /**
     * @param name the map's name
     * @return the grid's map of that name
     * @throws DataGridException if the grid cannot be reached
     */
    public <K, V> Map<K, V> getMap(String name) throws DataGridException {
        return HazelcastDataGrid.gridInstance.getMap(name);
    }
}
