/*
 * Describes a payment request for Alipay: a target url plus a nested Params object whose
 * toAlipayString turns the order fields into the quoted key=value string that is handed to the
 * payment call. Every field of Params is filled in first, then toAlipayString reads a fixed subset
 * of them in a fixed order.
 */
package com.prinodor.haowan.entity;

import java.net.URLEncoder;

public class AliPayReq {
	
	public String url;
	public Params params;
	
	public static class Params{
        public String partner;
        public String seller_id;
        public String out_trade_no;
        public String subject;
        public String body;
        public String price;
        public String payment_type;
        
        public String service;
        public String _input_charset;
        public String notify_url;
        public String quantity;
        public String itBPay;
        
        public String sign_type;
        public String sign;

        /**
         * Wraps the value's toString in double quotes, so a null argument throws
         * NullPointerException; each field read by toAlipayString must therefore be set.
         */
        public String appendQuote(Object object){
        	return "\"" + object.toString() + "\"";
        }
        
        
        /**
         * Emits pairs joined by "&" in this exact order, renaming price to total_fee and itBPay to
         * it_b_pay; for example partner "a" and service "b" start the result as
         * partner="a"&service="b". The fields quantity, sign_type and sign are never written here.
         */
        public String toAlipayString(){
        	StringBuilder builder = new StringBuilder();
        	builder.append("partner=").append(appendQuote(partner));
        	builder.append("&service=").append(appendQuote(service));

        	
        	builder.append("&seller_id=").append(appendQuote(seller_id));
        	builder.append("&out_trade_no=").append(appendQuote(out_trade_no));

        	
        	builder.append("&subject=").append(appendQuote(subject));
        	builder.append("&body=").append(appendQuote(body));

        	
        	builder.append("&total_fee=").append(appendQuote(price));
        	// The one-argument URLEncoder.encode uses the platform default charset and turns
        	// characters such as ":" and "/" into percent escapes before the quotes are added.
        	builder.append("&notify_url=").append(appendQuote(URLEncoder.encode(notify_url)));

        	
        	builder.append("&_input_charset=").append(appendQuote(_input_charset));
        	builder.append("&payment_type=").append(appendQuote(payment_type));
        	builder.append("&it_b_pay=").append(appendQuote(itBPay));
        	
        	return builder.toString();
        }
	}
}
