/*
 * Turns integer fen amounts, given as an int or as numeric text, into yuan strings. fenToYuan
 * drops a trailing ".0" so whole amounts show with no decimals. fenToYuanFixed always shows two
 * decimal places.
 */
package com.rensarix.maizuo.utils;

import java.text.DecimalFormat;

/**
 * Converts amounts in fen (hundredths of a yuan) to yuan text, using double arithmetic.
 */
public class PriceFormatter
{
    /**
     * 价格格式化,将豪格转换成元
     *
     * @param price
     * @return
     */
    public static String fenToYuan(String price)
    {
        String priceParams = "";
        // Null or empty input gives "0"; other non-numeric text throws NumberFormatException to
        // the caller.
        if (price != null && !"".equals(price))
        {
            double yuan = Double.parseDouble(price) / 100.0;// 0.23
            priceParams = Double.valueOf(yuan).toString();
            // Example: "200" gives 2.0 and becomes "2", while "150" gives "1.5" unchanged.
            if (priceParams.endsWith(".0"))
            {
                priceParams = priceParams.substring(0, priceParams.indexOf(".0"));
            }
        } else
        {
            priceParams = "0";
        }

        return priceParams;
    }

    public static String fenToYuan(int fen)
    {
        double yuan = fen / 100.0;// 0.23
        String priceParams = Double.valueOf(yuan).toString();
        if (priceParams.endsWith(".0"))
        {
            return priceParams.substring(0, priceParams.indexOf(".0"));
        }
        return priceParams;
    }

    public static String fenToYuanFixed(String price)
    {
        String priceParams = "0.00";
        if ("0".equals(price))
        {
            priceParams = "0.00";
        } else
        {
            try
            {
                double yuan = Double.parseDouble(price) / 100.0;
                // Example: "5" gives "0.05" and "12345" gives "123.45"; the "#0" keeps the leading
                // zero. Null or unparsable input leaves "0.00".
                priceParams = new DecimalFormat("#0.00").format(yuan);
            } catch (Exception e)
            {

            }
        }

        return priceParams;
    }

    public static String fenToYuanFixed(int price)
    {
        String priceParams = "0.00";
        if (price == 0)
        {
            priceParams = "0.00";
        } else
        {
            try
            {
                double yuan = price / 100.0;
                priceParams = new DecimalFormat("#0.00").format(yuan);
            } catch (Exception e)
            {

            }
        }

        return priceParams;
    }

}
