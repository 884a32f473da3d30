package com.lormevio.data;

/** Paging of a list answer: total records, total pages and the page number. */
public class RecordCount {
    private int tr;
    private int tp;
    private int pn;

    public int getTr() {
        return tr;
    }

    public void setTr(int tr) {
        this.tr = tr;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }
}
