/*
 * Card detail screen. onCreate takes "cardId" from the intent, binds the text views, and starts
 * CardInfoLoadTask. That task sends the encrypted id with query type "3". On status "0", it copies
 * the response into a server.object MaizuoCardInfo and fills the number, type, balance and
 * deadline views. The static helpers turn server strings into display text: a date, a list of
 * film-type codes, and a lookup of names in parallel "|" lists.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.maizuo.server.object.MaizuoCardInfo;

import java.util.ArrayList;
import java.util.List;

import android.os.AsyncTask;
import android.widget.Toast;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
public class CardInfoActivity extends Activity {

    // 卡号
    TextView cardNumberText;
    // 余额
    TextView cardBalanceText;
    // 卡类型（电影卡／联盟卡）
    TextView cardTypeText;
    // 开卡日期
    TextView cardDateText;
    // 有效期
    TextView cardValidText;

    // 用卡
    LinearLayout container;

    // 卡信息
    MaizuoCardInfo cardInfo;
    // 卡类型
    int cardStatus;
    
    /**
     * Taken from the intent extra "cardId"; it is null when the extra is absent.
     */
    private String cardId;

    /**
     * 日期格式化[yyyy-MM-dd=>yyyy年MM月dd日]
     * 
     * @param date
     *            日期
     * @return format date
     */
    public static String formatDate(String date) {
        StringBuffer oDate = new StringBuffer();

        // Only exactly three dash-separated parts are converted, "a-b-c" becoming "a年b月c日"; any
        // other shape gives "". date must be non-null.
        String[] dateSplit = date.split("-");
        if (dateSplit.length == 3) {
            oDate.append(dateSplit[0]).append("年").append(dateSplit[1]).append("月").append(dateSplit[2]).append("日");
        } else {
            return "";
        }
        return oDate.toString();
    }

    /**
     * 格式化影片类型
     * 
     * @param filmTypeList
     *            影片类型列表
     * @return 格式化影片类型（如：2D,3D,任意类型,4D）
     */
    public static String formatFilmTypes(List<String> filmTypeList) {
        // index runs one ahead of i, so a comma goes between items but not after the last. Unknown
        // codes add nothing but keep their comma: ["1","9","2"] gives "2D,,3D". An empty list
        // gives "".
        int index = 0;
        StringBuffer filmTypes = new StringBuffer();
        for (int i = 0; i < filmTypeList.size(); i++) {
            index++;
            String filmType = filmTypeList.get(i);
            filmTypes.append("1".equals(filmType) ? "2D" : "2".equals(filmType) ? "3D" : "0".equals(filmType) ? "任意类型"
                    : "13".equals(filmType) ? "4D" : "");
            if (index < filmTypeList.size()) {
                filmTypes.append(",");
            }
        }
        return filmTypes.toString();
    }

    /**
     * 匹配原始数据和表中数据
     * 
     * @param raw
     *            要匹配的id
     * @param ids
     *            以"|"分隔的id串
     * @param names
     *            以"|"分隔的名称串
     * @return 匹配到的名称，参数为空时为null
     */
    public static List<String> matchValues(String raw, String ids, String names) {
        List<String> ret = new ArrayList<String>();
        // Returns null when any argument is null. Otherwise it returns a possibly empty list.
        if (raw == null || ids == null || names == null) {
            return null;
        }
        String[] nameSplit = names.split("\\|");
        String[] idSplit = ids.split("\\|");
        for (int i = 0; i < idSplit.length; i++) {
            // ids and names are parallel lists, and every match is kept: raw "2", ids "1|2|2" and
            // names "A|B|C" give [B, C].
            if (raw.equals(idSplit[i])) {
                ret.add(nameSplit[i]);
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardinfo);
        
        cardId = this.getIntent().getStringExtra("cardId");

        this.cardNumberText = (TextView) this.findViewById(R.id.cardinfo_number);
        this.cardBalanceText = (TextView) this.findViewById(R.id.cardinfo_balance);
        this.cardTypeText = (TextView) this.findViewById(R.id.cardinfo_type);
        this.cardDateText = (TextView) this.findViewById(R.id.cardinfo_date);
        this.cardValidText = (TextView) this.findViewById(R.id.cardinfo_validdate);

        this.container = (LinearLayout) this.findViewById(R.id.cardinfo_carinfo);

        // task
        new CardInfoLoadTask(this).execute(cardId);
    }

    /**
     * 返回
     * 
     * @param v
     *            view
     */
    public void retbtn(View v) {
        this.finish();
    }

    /**
     * 按卡 id 查询卡信息并显示
     */
    static class CardInfoLoadTask extends AsyncTask<String, Void, ResponseEntity<com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo>> {
        private final CardInfoActivity activity;

        CardInfoLoadTask(CardInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ResponseEntity<com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo> doInBackground(String... params) {
            ReqCardDetail req = new ReqCardDetail();
            // The query type "3" and the encrypted card id form the request.
            req.setQueryType("3");
            req.setContent(MaizuoUtils.encryptText(params[0]));
            return new ServerDbImpl().getCardInfo(req);
        }

        @Override
        protected void onPostExecute(ResponseEntity<com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo> result) {
            if (activity.isFinishing()) {
                return;
            }
            // A null result toasts a fixed failure message; a result with an error status toasts
            // the server's errmsg.
            if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
                Toast.makeText(activity, result == null ? "获取卡信息失败" : result.getErrmsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo info = result.getObject();
            // Copies only the number, type, balance and deadline into the screen's own model.
            MaizuoCardInfo card = new MaizuoCardInfo();
            card.setCardNum(info.getCardNum());
            card.setCardType(info.getCardType());
            card.setCardBanlance(info.getCardBanlance());
            card.setDeadLine(info.getDeadLine());
            activity.cardInfo = card;
            // Type "2" maps to status 2 and label 联盟卡; every other type maps to 1 and 电影卡.
            activity.cardStatus = "2".equals(card.getCardType()) ? 2 : 1;
            activity.cardNumberText.setText(card.getCardNum());
            // Balance is formatted by PriceFormatter.fenToYuanFixed, with 元 appended.
            activity.cardBalanceText.setText(PriceFormatter.fenToYuanFixed(card.getCardBanlance()) + "元");
            activity.cardTypeText.setText(activity.cardStatus == 2 ? "联盟卡" : "电影卡");
            // A null deadline shows empty; cardDateText is not filled here.
            activity.cardValidText.setText(card.getDeadLine() == null ? "" : formatDate(card.getDeadLine()));
        }
    }
}
