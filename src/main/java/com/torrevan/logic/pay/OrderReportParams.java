/*
 * Request body for reporting a paid order: fee point fields, the order id, and a Google or Huawei
 * receipt.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.logic.pay.billing.GoogleReceipt;
import com.torrevan.logic.pay.hwiap.HuaweiReceipt;

public class OrderReportParams extends MRequestBase {

    public int feepointId;//支付商品ID
    public String orderId;


    public GoogleReceipt googleReceipt;
    public HuaweiReceipt huaweiReceipt;
    public String feepoint;//支付计费点
}
