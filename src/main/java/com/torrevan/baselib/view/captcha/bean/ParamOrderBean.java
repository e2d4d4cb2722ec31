/*
 * Mutable holder for the current order: amount type, client state and type, order id and extra,
 * currency limit, goods, price, network, phone model, role, server, user id and base currency
 * price. Numeric fields start at 0 and strings at null until they are set.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * The current order's parameters, kept in ConstantUtils.payParams for the pay analytics events.
 */
public class ParamOrderBean {

    private String amountType;
    private String clientStatus;
    private int clientType;
    private String cpExtendParam;
    private String cpOrderId;
    private boolean currencyLimit;
    private String goodDesc;
    private String goodId;
    private String goodName;
    private double money;
    private String network;
    private String phoneModel;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private int rolePower;
    private String roleVip;
    private String serverId;
    private String serverName;
    /**
     * A long, the same type as AccountBean.mUserId.
     */
    private long userId;
    /**
     * Kept separate from money; nothing in this class derives one from the other.
     */
    private double baseCurrencyPrice;

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    /**
     * Fields that have only a setter, such as this one, are stored but never read back anywhere in
     * this class.
     */
    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setCpExtendParam(String cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    /**
     * Takes the int price of the pay params and the store's double price alike.
     */
    public void setMoney(double money) {
        // An int argument widens to double, so 6 is stored as 6.0.
        this.money = money;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRolePower() {
        return rolePower;
    }

    /**
     * An int, while roleLevel and roleVip are strings.
     */
    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getBaseCurrencyPrice() {
        return baseCurrencyPrice;
    }

    public void setBaseCurrencyPrice(double baseCurrencyPrice) {
        this.baseCurrencyPrice = baseCurrencyPrice;
    }
}
