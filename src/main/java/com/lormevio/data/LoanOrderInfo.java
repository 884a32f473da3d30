package com.lormevio.data;

import java.io.Serializable;

/**
 * One loan application of the user, as the order list sends it. istate 0 is an unfinished
 * application; 1 to 10 are submitted ones.
 */
public class LoanOrderInfo implements Serializable {
    public String capplyid;
    public int istate;
    public String cproductName;
    public String famount;
    public String capplyTime;

    @Override
    public String toString() {
        return "LoanOrderInfo{capplyid=" + capplyid + ", istate=" + istate + ", cproductName=" + cproductName
                + ", famount=" + famount + ", capplyTime=" + capplyTime + "}";
    }
}
