package com.talrolin.ng.domain.v1;

import com.talrolin.ng.core.NGType;

/**
 * The header of a V2 number generator message: which generator, for which game and table, whether
 * the service logs the draw and, in the answer, the transaction id and the bits used.
 */
public class Meta {
    public NGType ng;
    public String gameId;
    public String tableName;
    public boolean log;
    public int totalBits;
    public String txnId;
}
