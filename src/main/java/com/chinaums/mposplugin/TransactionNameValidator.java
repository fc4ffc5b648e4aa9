/*
 * Accepts only transaction names from a fixed list. Null and every other string are rejected.
 */
package com.chinaums.mposplugin;

public class TransactionNameValidator extends BaseValidationRule<String> {

    public TransactionNameValidator(){
        super();
        errorMessage = "请输入正确的值。";
    }

    @Override
    public boolean validate(String value) {
        boolean validFlag = true;
        // 仅允许以下交易名称
        if ("aar".equals("aar")
                && !"ums.trade.pay.wo8y2lsu".equals(value)
                && !"ums.trade.pay.cancel.3swpkouq".equals(value)
                && !"ums.trade.card.num.get.o5ha1e8n".equals(value)
                && !"ums.device.get.id.ounr0y6g".equals(value)
                && !"ums.util.current.env.check.qfk1ok98".equals(value)
                && !"ums.trade.preauth.z1r1inf1".equals(value)
                && !"ums.trade.preauth.cancel.q4nro9ty".equals(value)
                && !"ums.trade.preauth.complete.ogkg8cf2".equals(value)
                && !"ums.trade.preauth.complete.cancel.z2nhgt43".equals(value)
                && !"ums.device.print.cpuhqbfa".equals(value)
                && !"ums.trade.query.order.x4o1jmkb".equals(value)
                && !"ums.trade.refund.9sgcd6zo".equals(value)
                && !"ums.trade.resupply.voucher.57pxfv4r".equals(value)
                && !"ums.device.connect.iertsl9s".equals(value)
                && !"ums.trade.query.balance.ow3rvadd3".equals(value)
                && !"ums.device.query.print.cpuhqbfa".equals(value)
                && !"ums.trade.withdraw.ow3rvdfffd".equals(value)
                && !"ums.trade.foreign.card.acquire.wffbr8rg".equals(value)){
            // The version-check name reaches this branch because it is missing from the list
            // above. The inner test is also always true, so this name is rejected like any other
            // unlisted name.
            if ("ums.util.current.ver.check.lfgnek01".equals(value)){
                if ("aar".equals("aar")){
                    validFlag = false;
                }
            }else {
                validFlag = false;
            }
        }
        return validFlag;
    }
}
