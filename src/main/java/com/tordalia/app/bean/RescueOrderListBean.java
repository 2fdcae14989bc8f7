package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Rescue orders of the user.
 */
public class RescueOrderListBean extends OFBaseBean {
    public List<RescueOrder> detail;

    public static class RescueOrder {
        public String recId;
        public String updateAt;
        public String lpo;
        public String rescueAddress;
        public String destination;
        public String rescueName;
        public String orderMoney = "";
        public String emptyingFee = "";
        public String refundMoney = "";
        /** 100 to be paid, 101 in hand, 102 completed, 103 payment failed, 200/201/300 refund pending, 202 refunded. */
        public String orderStatus;
    }
}
