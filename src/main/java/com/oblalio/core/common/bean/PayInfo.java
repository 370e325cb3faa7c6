/*
 * Holds a game's payment request. PayManager sends every declared field under its own name through
 * reflection, so renaming or adding a field here changes the keys sent to pay/order.
 */
package com.oblalio.core.common.bean;

public class PayInfo {
    private String cp_order_id;
    private String product_name;
    private Integer total_fee;
    private String role_id;
    private String server_id;
    private String union_extend;
    private String pay_type;

    public void setCp_order_id(String cp_order_id) { this.cp_order_id = cp_order_id; }

    public void setProduct_name(String product_name) { this.product_name = product_name; }

    public Integer getTotal_fee() { return total_fee; }

    public void setTotal_fee(Integer total_fee) { this.total_fee = total_fee; }
}
