/*
 * Gson serialises these public fields as the huaweiReceipt part of the report JSON.
 */
package com.torrevan.logic.pay.hwiap;

public class HuaweiReceipt {

    public String currency;

    public int moneyActual;

    public String receipt;
}
