package com.lormevio.data;

import java.io.Serializable;

/** A bank the card can belong to, as the bank list sends it. */
public class BankInfo implements Serializable {
    public String cbankCode;
    public String cbankName;
}
