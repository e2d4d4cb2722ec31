/*
 * Carries a currency string, an actual amount as a double and a receipt string through plain
 * getters and setters, with no checks on any value.
 */
package com.torrevan.logic.pay.billing;

public class GoogleReceipt {

    private String currency;
    /**
     * A double here, unlike the int amount in HuaweiReceipt.
     */
    private double moneyActual;
    private String receipt;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getMoneyActual() {
        return moneyActual;
    }

    public void setMoneyActual(double moneyActual) {
        this.moneyActual = moneyActual;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
