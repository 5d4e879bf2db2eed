/*
 * Models the paid cloud pharmacy order history as a three-level tree. The top object holds the
 * visit number and a list of orders. Each order holds its fee date, invoice, total, pay state and
 * a list of items, and each item holds its name, dispensing department, address and status. Every
 * level is a mutable bean whose getters return the stored references directly, so a caller that
 * changes a returned list changes the bean.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** The patient's paid cloud pharmacy orders and the visit number their barcode shows. */
public class CloudPayedMianVo extends BaseVo {
    private String visitNumber;
    /**
     * Null until set. A caller walking the orders and then each order's itemList needs a null
     * check at both levels, because nothing here supplies an empty list.
     */
    private List<PrescriptionInfoListBean> orderList;

    public String getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    public List<PrescriptionInfoListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<PrescriptionInfoListBean> orderList) {
        this.orderList = orderList;
    }

    /** One paid order: when, its invoice, total, state (0 paid, 1 refunded) and items. */
    public static class PrescriptionInfoListBean extends BaseVo {
        private String orderId;
        private String feeDate;
        private String invoiceNumber;
        /**
         * Stored as given and not computed from itemList, which carries no prices, so it can't be
         * checked against the items here.
         */
        private double totalPrice;
        /**
         * An int, so an order whose state was never set reads as 0, the same value the class
         * comment gives to paid.
         */
        private int payStatus;
        private List<ItemsBean> itemList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getFeeDate() {
            return feeDate;
        }

        public void setFeeDate(String feeDate) {
            this.feeDate = feeDate;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public List<ItemsBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemsBean> itemList) {
            this.itemList = itemList;
        }

        /** One item of an order and where it is handed out. */
        public static class ItemsBean extends BaseVo {
            private String itemName;
            private String deptName;
            private String deptAddress;
            /**
             * Item status is free text, unlike the order's int payStatus, and this code does not
             * tie the two together.
             */
            private String status;

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public String getDeptAddress() {
                return deptAddress;
            }

            public void setDeptAddress(String deptAddress) {
                this.deptAddress = deptAddress;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
