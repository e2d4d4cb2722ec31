/*
 * Holds the pre-order request that BillingHelper serializes with Gson and posts, and that
 * BillingManger also stores as JSON so a purchase that is still unfinished can recover it later;
 * the nested real-name type is a plain holder.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;

public class PayParams extends MRequestBase {

    public PreOrderParamBean preOrderParam;

    public static class PreOrderParamBean extends MRequestBase {

        public int money; //价格
        public double baseCurrencyPrice; //基础货币价格
        /**
         * Marked transient, so Gson leaves it out of both the posted request and the stored copy,
         * and it comes back null after a reload.
         */
        public transient String amountType;  //货币类型
        public String feepoint; //商品 Code

        public String cpOrderId; //厂商订单号
        public String cpExtendParam;
        public long userId;  //用户id

        public String roleId;
        public String roleName;
        public String serverId;
        public String serverName;
        public String feepointId;
        public String phoneModel;
        public String network;
        public String goodDesc;
        public String goodName;
        public String clientStatus;  //当前玩家状态

        public boolean currencyLimit;   //是否允许使用本地货币
        public int clientType; //客户端类型

        /******不参与序列化的信息********/
        public transient String roleLevel; //角色等级
        public transient String roleVip; //角色VIP等级
        public transient int rolePower;  //角色战力
        public transient String goodId;  //游戏内的商品id
    }

    public static class UserRealNameBO {
        public long birthday;
        public String idCardType;

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public String getType() {
            return idCardType;
        }

        /**
         * Reads and writes idCardType; Gson keys the field by its field name, not by these
         * accessor names.
         */
        public void setType(String type) {
            this.idCardType = type;
        }


    }
}
