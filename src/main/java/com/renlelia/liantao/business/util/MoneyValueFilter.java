/*
 * Filters money input. The DigitsKeyListener base first keeps only digits and a decimal point.
 * filter then limits the digits after the point to a set count, 2 by default, and handles a
 * leading point or a lone zero.
 */
package com.renlelia.liantao.business.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 *
 * @description 设置输入金额
 */
public class MoneyValueFilter  extends DigitsKeyListener {

    private static final String TAG = "MoneyValueFilter";

    //小数的位数
    private int digits=2;

    /**
     * 初始化
     */
    public MoneyValueFilter() {
        super(false, true);
    }

    /**
     * 设置小数的位数
     *
     * @param digits 小数的位数
     * @return 当前过滤器
     */
    public MoneyValueFilter setDigits(int digits) {
        // Returns this so the call can be chained onto the constructor; every later keystroke
        // reads the new limit.
        this.digits=digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        // A point typed at the very start becomes "0.". While the field holds just "0", any other
        // input is rejected, so "05" cannot be formed.
        if (source.toString().equals(".")&&dstart==0){
            source="0.";
            return source;
        }else if(!source.toString().equals(".")&&dest.toString().equals("0")){
            source="";
            return source;
        }

        int dlen = dest.length();

        //满足条件继续累加，否则直接拦截
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // With digits 2 and dest "12.3", typing "4" gives 4-3+1=2 and is accepted. On
                // "12.34", one more digit gives 3 and is rejected. The count uses the whole field
                // length, not the insert position.
                return (dlen-(i+1) + len <= digits) ? new SpannableStringBuilder(source, start, end) : "";
            }
        }

        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // This covers input that brings its own point: pasting "1.234" into an empty field
                // gives 0-0+3=3 decimals, more than 2, so it is dropped.
                if ((dlen -dend  + (end - (i + 1))) > digits)
                    return "";
                else
                    break;
            }
        }

        return new SpannableStringBuilder(source, start, end);

    }
}
