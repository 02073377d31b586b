/*
 * Turns amounts in cents (分) into display strings and into SpannableStrings with mixed text sizes.
 * formatPrice always shows two decimals. formatPriceAccurate truncates to at most two decimals and
 * drops trailing zeros. formatPriceTrimmed shows two decimals but drops a ".00" ending and adds no
 * commas. The first two both pass their result through addThousandsSeparator. The span builders
 * put the one-character symbol from getCurrencySymbol in front of the number and size the sign or
 * symbol apart from the digits. On any exception they log it and return null, so callers must
 * handle a null result.
 */
package com.sollario.mall.base.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceUtils {
    private final String TAG = "PriceUtils";
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PriceUtils instance = new PriceUtils();
    private String currencySymbol = null;

    public PriceUtils() {
    }

    public static PriceUtils getInstance() {
        return instance;
    }

    /**
     * 获得产品带Sup标签的价格
     *
     * @param calculationPrice   显示的价格  Unit分
     * @param superscriptSize    货币符号字号
     * @param productSize        数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getCalculationPrice(int calculationPrice, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {

            // Always keeps two decimals; for example, 123456 cents becomes "¥1,234.56".
            String price = getCurrencySymbol() + formatPrice(calculationPrice);
            spannableString = buildSpannablePrice(price, superscriptSize, productSize);
        } catch (Exception e) {
            Logger.error(TAG, "getCalculationPrice  : " + e.getMessage());
        }
        return spannableString;
    }

    /**
     * 产品相关金额（保留两位小数）
     *
     * @param price            显示的价格
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getPrice(int price, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            String strPrice = getCurrencySymbol() + formatPriceAccurate(price);
            spannableString = buildSpannablePrice(strPrice, superscriptSize, productSize);
        } catch (Exception e) {
            Logger.error(TAG, "getPrice public  : " + e.getMessage());
        }
        return spannableString;
    }

    /**
     * 生成含Sup标签的Spannable价格
     *
     * @param price            显示的价格
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString buildSpannablePrice(String price, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(price);
            // The first span covers index 0 only, which is the one-character currency symbol; the
            // second span covers everything after it.
            spannableString.setSpan(new AbsoluteSizeSpan(superscriptSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(productSize, true), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            // Any exception, for example from an empty string whose span would run past its end,
            // is logged and yields null.
            Logger.info(TAG, "getPrice  : " + e.getMessage());
            spannableString = null;
        }
        return spannableString;
    }

    /**
     * 获得产品带Sup标签的价格
     * @param price            显示的价格
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     * @param suffix           后缀文字
     */
    public SpannableString getPriceWithSuffix(int price, int superscriptSize, int productSize, String suffix) {
        SpannableString spannableString = null;
        try {
            String strPrice = getCurrencySymbol() + formatPriceAccurate(price) + suffix;
            spannableString = new SpannableString(strPrice);
            spannableString.setSpan(new AbsoluteSizeSpan(superscriptSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(productSize, true), 1, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The suffix gets a superscriptSize span that overlaps the productSize span already
            // covering it. For example, 1990 with "/件" gives "¥19.9/件", where "/件" carries both
            // spans.
            if(!StringUtils.isEmpty(suffix))
                spannableString.setSpan(new AbsoluteSizeSpan(superscriptSize, true), strPrice.length() - suffix.length(), strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            Logger.info(TAG, "getPrice  : " + e.getMessage());
            spannableString = null;
        }
        return spannableString;
    }

    /**
     *
     * @param bucket    需要添加在价格前面的字符串
     * @param totalFee  总价（分）
     * @param fontSize1 没有bucket的字号以及数字字号，其中小数点字号与商品规格字号同
     * @param fontSize2 bucket的字号
     * @return
     */
    public SpannableString getPriceWithSpans(String bucket, int totalFee, int fontSize1, int fontSize2) {
        SpannableString spannableString = null;
        try {
            // An empty or null bucket becomes "", so the concatenation below never inserts the
            // text "null".
            if (StringUtils.isEmpty(bucket))
                bucket = "";
            String price = bucket+getCurrencySymbol() + formatPriceAccurate(totalFee);
            spannableString = new SpannableString(price);
            int startIndex = 0;
            if (!StringUtils.isEmpty(bucket)) {
                startIndex = bucket.length();
                spannableString.setSpan(new AbsoluteSizeSpan(fontSize2, true), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The symbol gets fontSize1, the integer digits fontSize2, the decimals fontSize1, and
            // the "." itself no span. For example, bucket "合计" with 12345 gives "合计¥123.45", with
            // spans 0–2 fontSize2, 2–3 fontSize1, 3–6 fontSize2 and 7–9 fontSize1.
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize1, true), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (price.indexOf(".") > 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(fontSize2, true), startIndex + 1, price.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(fontSize1, true), price.indexOf(".") + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Whole amounts have no point, because formatPriceAccurate drops zero decimals;
                // for example, 12300 gives "¥123" and all digits get fontSize2.
                spannableString.setSpan(new AbsoluteSizeSpan(fontSize2, true), startIndex + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            Logger.info(TAG, "getPrice  : " + e.getMessage());
            spannableString = null;
        }
        return spannableString;
    }

    /**
     * 计算出的优惠*
     * @param reducePrice      优惠价格（分）
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getCalculationReducePrice(int reducePrice, int superscriptSize,
                                                     int productSize) {
        SpannableString spannableString = null;
        try {
            // The "-¥" prefix is two characters long, which is what spanSignedPrice expects for
            // its first span.
            String price = "-" + getCurrencySymbol()
                    + formatPrice(reducePrice);
            spannableString = spanSignedPrice(price, superscriptSize, productSize);
        } catch (Exception e) {
            Logger.error(TAG, "getCalculationReducePrice  : " + e.getMessage());
        }
        return spannableString;
    }

    /**
     * 优惠
     *
     * @param reducePrice      优惠价格（分）
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getReducePrice(int reducePrice, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            String price = "-" + getCurrencySymbol()
                    + formatPriceAccurate(reducePrice);
            spannableString = spanSignedPrice(price, superscriptSize, productSize);
        } catch (Exception e) {
            Logger.error(TAG, "getReducePrice public  : " + e.getMessage());
        }
        return spannableString;
    }

    /**
     * 加价
     *
     * @param delta       价差（分）
     * @param superscriptSize  货币符号字号
     * @param productSize      数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getAddPrice(int delta, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            String price = "+" + getCurrencySymbol() + formatPriceAccurate(delta);
            spannableString = spanSignedPrice(price, superscriptSize, productSize);
        } catch (Exception e) {
            Logger.error(TAG, "getReducePrice public  : " + e.getMessage());
        }
        return spannableString;
    }

    /**
     * 将一个带符号的价格变成Spannable
     *
     * @param text              显示的价格文本
     * @param superscriptSize   货币符号字号
     * @param productSize       数字字号，其中小数点字号与商品规格字号同
     */
    private SpannableString spanSignedPrice(String text, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(text);
            // Indices 0–2 cover the sign and the currency symbol together, so the text must be at
            // least two characters long.
            spannableString.setSpan(new AbsoluteSizeSpan(superscriptSize, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(productSize, true), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            Logger.info(TAG, "getPrice  : " + e.getMessage());
            spannableString = null;
        }
        return spannableString;
    }

    /**
     * 优惠券
     *
     * @param reduceCount     减免金额
     * @param superscriptSize 货币符号字号
     * @param productSize     数字字号，其中小数点字号与商品规格字号同
     */
    public SpannableString getReduceCount(String reduceCount, int superscriptSize, int productSize) {
        SpannableString spannableString = null;
        try {
            // A null count becomes "", which gives just "-" and an empty second span rather than
            // an exception.
            if (reduceCount == null)
                reduceCount = "";
            String price = "-" + reduceCount;
            spannableString = new SpannableString(price);
            // Only the "-" gets superscriptSize; no currency symbol is added, so reduceCount is
            // shown exactly as it was passed in.
            spannableString.setSpan(new AbsoluteSizeSpan(superscriptSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(productSize, true), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger.info(TAG, "getReduceCount  : " + e.getMessage());
            spannableString = null;
        }
        return spannableString;
    }

    /**
     * 最多保留两位小数（舍去多余位），并加千位逗号
     *
     * @param price 以分为单位
     * @return
     */
    public String formatPriceAccurate(int price) {
        String priceStr = "0";
        try {
            // Divides by 100 at scale 2 and rounds toward zero. For example, 12345 gives 123.45,
            // and -12345 gives -123.45.
            BigDecimal yuan = new BigDecimal(Double.toString(price)).divide(hundred, 2, BigDecimal.ROUND_DOWN);
            double priceDouble = yuan.doubleValue();
            // This value stays only if the formatting below throws; otherwise the formatted string
            // replaces it.
            priceStr = String.valueOf(priceDouble);
            // "0.##" prints at most two decimals and drops trailing zeros: 12340 gives "123.4",
            // 12300 gives "123". The pattern has no grouping; commas are added afterwards.
            // DecimalFormat is given US symbols, so the point is always the "." that the code after
            // this looks for.
            DecimalFormat decimalFormat = new DecimalFormat("0.#"+"#", DecimalFormatSymbols.getInstance(Locale.US));
            priceStr = decimalFormat.format(priceDouble);
            if (priceStr.endsWith(".00"))
                priceStr = priceStr.substring(0, priceStr.length() - 3);
        } catch (Exception e) {
            Logger.error(TAG, "dealPriceAccurate  : " + e.getMessage());
        }
        // If formatting failed, the commas are added to whatever priceStr held at that point,
        // starting from "0".
        return addThousandsSeparator(priceStr);
    }

    /**
     * 保留两位小数，并加千位逗号
     *
     * @param price 以分为单位
     * @return
     */
    public String formatPrice(int price) {
        String priceStr = "0";
        // Floating-point division. For example, 5 cents becomes 0.05, which is shown as "0.05",
        // and 123456 becomes "1,234.56" once commas are added.
        double totalFee = price / 100.0;
        try {
            priceStr = String.valueOf(totalFee);
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            priceStr = decimalFormat.format(totalFee);

        } catch (Exception e) {
            Logger.error(TAG, "dealPrice  : " + e.getMessage());
        }
        return addThousandsSeparator(priceStr);
    }

    /**
     * This instance field is initialised before the constructor body runs, so it is ready before
     * formatPriceAccurate is first called.
     */
    private BigDecimal hundred = new BigDecimal(Integer.toString(100));

    /**
     * 仅保留两位小数点的金额
     *
     * @param price 以分为单位
     * @return
     * 末尾为“.00”时去掉小数部分
     */
    public String formatPriceTrimmed(int price) {
        // For example, 12300 gives "123", 12340 gives "123.40" and 123456 gives "1234.56", without
        // thousands separators.
        String priceStr = "0";
        double totalFee = price / 100.0;
        try {
            priceStr = String.valueOf(totalFee);
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            priceStr = decimalFormat.format(totalFee);
            if (priceStr.endsWith(".00"))
                priceStr = priceStr.substring(0, priceStr.length() - 3);
        } catch (Exception e) {
            Logger.error(TAG, "dealPrice  : " + e.getMessage());
        }
        return priceStr;
    }

    /**
     * 为价格加千位逗号
     *
     * @param price 价格
     * @return 加了千位逗号的价格
     */
    public String addThousandsSeparator(String price) {
        if (!StringUtils.isEmpty(price)) {
            // split counts the characters before the point, including a leading "-" sign.
            int split = price.length();
            if (price.contains(".")) {
                split = price.indexOf(".");
            }
            // Three or fewer integer characters need no commas, so the string is returned
            // unchanged.
            if (split > 3) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < price.length(); i++) {
                    sb.append(price.charAt(i));
                    // A comma follows position i when the number of integer characters left after
                    // it is a multiple of three. For example, in "1234567.89" split is 7, so
                    // commas follow i=0 and i=3, giving "1,234,567.89". In "-123.45" the test
                    // matches at the '-', which is skipped, so no comma is added.
                    if (i < split - 1 && (i+1)%3 == split%3 && price.charAt(i) != '-') {
                        sb.append(",");
                    }
                }
                price = sb.toString();
            }
        }
        return price;
    }

    /**
     * 币种符号*
     *
     * @return
     */
    public String getCurrencySymbol() {
        // Always a single character; every span builder above relies on the symbol taking exactly
        // one index.
        return "¥";
    }
}
