/*
 * Keeps one process-wide set of change flags, cached server responses and a session token that
 * screens read and write through the shared instance from getInstance. Every member is a plain
 * getter and setter pair: nothing is validated, copied or cleared here, so each value stays as
 * last set until a caller replaces it. Object and list fields read as null until their setter has
 * run, and no order is enforced between the setters.
 */
package com.rensarix.maizuo.main.app;

import com.rensarix.maizuo.ob.responseOb.BanksInfoMsg;
import com.rensarix.maizuo.ob.responseOb.CheckPreferential;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CouponCardInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.Preferential;

import java.util.List;

public class AppDataStore {

    /**
     * Defaults: firstLaunch starts true. Every other flag starts false, including adBannerClosed and
     * couponsLoaded through Java's default initialisation.
     */
    private boolean loginChanged = false;
    private boolean needsRefresh = false;
    private boolean firstLaunch = true;
    private boolean userDataChanged = false;
    private boolean cardsNeedReload = false;
    private boolean cinemaListChanged = false;
    private boolean showCardTip = false;
    private boolean adBannerClosed;
    private boolean couponsLoaded;
    private boolean needsRedDotReload = false;
    private boolean hasNewMessages = false;

    /**
     * Null until setSessionToken runs; any string, including an empty one, is stored unchanged.
     */
    private String sessionToken;

    private static AppDataStore instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers in the process share the fields below.
     */
    public static AppDataStore getInstance() {
        if (instance == null) {
            instance = new AppDataStore();
        }
        return instance;
    }

    /**
     * Reading a flag never resets it; a caller that consumes a signal has to call the matching
     * setter with false itself.
     */
    public boolean getLoginChanged() { return loginChanged; }
    public void setLoginChanged(boolean v) { loginChanged = v; }

    public boolean getNeedsRefresh() { return needsRefresh; }
    public void setNeedsRefresh(boolean v) { needsRefresh = v; }

    public boolean getFirstLaunch() { return firstLaunch; }
    public void setFirstLaunch(boolean v) { firstLaunch = v; }

    /**
     * Setters store the caller's list reference itself, so later edits made through the caller's
     * list show up here too, and a setter given null makes the getter return null.
     */
    private List<CinemaInfo> cinemaList;
    private MsgJson msgJson;
    private List<FilmInfo> filmList;
    private List<CinemaGoodInfo> goodsList;
    private List<CouponCardInfo> couponCardList;
    private List<Preferential> preferentialList;
    private CheckPreferential checkPreferential;

    public List<CinemaInfo> getCinemaList() { return cinemaList; }
    public void setCinemaList(List<CinemaInfo> v) { cinemaList = v; }

    public MsgJson getMsgJson() { return msgJson; }
    public void setMsgJson(MsgJson v) { msgJson = v; }

    public List<FilmInfo> getFilmList() { return filmList; }
    public void setFilmList(List<FilmInfo> v) { filmList = v; }

    public List<CinemaGoodInfo> getGoodsList() { return goodsList; }
    public void setGoodsList(List<CinemaGoodInfo> v) { goodsList = v; }

    public List<CouponCardInfo> getCouponCardList() { return couponCardList; }
    public void setCouponCardList(List<CouponCardInfo> v) { couponCardList = v; }

    public List<Preferential> getPreferentialList() { return preferentialList; }
    public void setPreferentialList(List<Preferential> v) { preferentialList = v; }

    public CheckPreferential getCheckPreferential() { return checkPreferential; }
    public void setCheckPreferential(CheckPreferential v) { checkPreferential = v; }

    /**
     * The card lists are independent fields: setting one leaves the others and selectedCard as
     * they were, so a caller that changes cards must update each field it relies on.
     */
    private List<MaizuoCardInfo> cardRecords;
    private List<MaizuoCardInfo> cardHistory;
    private List<MaizuoCardInfo> cardList;
    private MaizuoCardPay cardPay;
    private MaizuoCardInfo selectedCard;

    public List<MaizuoCardInfo> getCardRecords() { return cardRecords; }
    public void setCardRecords(List<MaizuoCardInfo> v) { cardRecords = v; }

    public List<MaizuoCardInfo> getCardHistory() { return cardHistory; }
    public void setCardHistory(List<MaizuoCardInfo> v) { cardHistory = v; }

    public List<MaizuoCardInfo> getCardList() { return cardList; }
    public void setCardList(List<MaizuoCardInfo> v) { cardList = v; }

    public MaizuoCardPay getCardPay() { return cardPay; }
    public void setCardPay(MaizuoCardPay v) { cardPay = v; }

    /**
     * selectedCard is a separate reference, not an index into cardList, so it is still returned
     * after cardList is replaced.
     */
    public MaizuoCardInfo getSelectedCard() { return selectedCard; }
    public void setSelectedCard(MaizuoCardInfo v) { selectedCard = v; }

    public boolean getCouponsLoaded() { return couponsLoaded; }
    public void setCouponsLoaded(boolean v) { couponsLoaded = v; }

    public boolean getAdBannerClosed() { return adBannerClosed; }
    public void setAdBannerClosed(boolean v) { adBannerClosed = v; }

    /**
     * Null until setBankList runs; the getter returns the same list object that was stored.
     */
    private List<BanksInfoMsg> bankList;
    public List<BanksInfoMsg> getBankList() { return bankList; }
    public void setBankList(List<BanksInfoMsg> v) { bankList = v; }

    public boolean getUserDataChanged() { return userDataChanged; }
    public void setUserDataChanged(boolean v) { userDataChanged = v; }

    public boolean getCardsNeedReload() { return cardsNeedReload; }
    public void setCardsNeedReload(boolean v) { cardsNeedReload = v; }

    public boolean getShowCardTip() { return showCardTip; }
    public void setShowCardTip(boolean v) { showCardTip = v; }

    public boolean getCinemaListChanged() { return cinemaListChanged; }
    public void setCinemaListChanged(boolean v) { cinemaListChanged = v; }

    public boolean getHasNewMessages() { return hasNewMessages; }
    public void setHasNewMessages(boolean v) { hasNewMessages = v; }

    public boolean getNeedsRedDotReload() { return needsRedDotReload; }
    public void setNeedsRedDotReload(boolean v) { needsRedDotReload = v; }

    public String getSessionToken() { return sessionToken; }
    public void setSessionToken(String v) { sessionToken = v; }
}
