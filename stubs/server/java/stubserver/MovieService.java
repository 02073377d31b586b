// Backend stand-in, domain: films, cinemas, schedules, seats, cities (the movie module's
// mall.film-ticket.*, the seat lock mall.ticket.order.seat with its unpaid-order lookup, and the
// card-limited cities and cinemas). Seeds: data/movie/{films,cinemas}.json and data/cities.json.
// Schedules are laid out from today (China time, as the app shows times) for the seed's number of days. A seat
// lock leaves a ticket order with OrderService; its seats stay taken while that order is paid or
// unpaid within its pay time, so cancelling or letting it run out frees them. Prices in fen, times
// in seconds. Answers in the field names of com.sollario.mall.movie.model.*.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class MovieService {

    /** Seats one lock may hold (the schedules' lock rule of type 2). */
    static final int MAX_SEATS = 4;
    static final int ADVANCE_STOP_MINS = 15;

    static final String FILM_NOT_FOUND = "6801001";
    static final String CINEMA_NOT_FOUND = "6801002";
    static final String SCHEDULE_NOT_FOUND = "6801003";
    static final String SEAT_TAKEN = "6807002";
    static final String PRICE_CHANGED = "6807003";
    static final String TOO_MANY_SEATS = "6807004";
    static final String SALE_STOPPED = "6807005";
    static final String BAD_REQUEST = "-1";

    private final StubServer s;
    private final Map<Integer, JsonObject> films = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> cinemas = new LinkedHashMap<>();
    private final Map<String, Schedule> schedules = new LinkedHashMap<>();
    /** Seat locks in the order they were made. */
    private final List<Lock> locks = new ArrayList<>();

    /** One showing: a film in a hall of a cinema at showAt. */
    static final class Schedule {
        String scheduleId;
        JsonObject cinema;
        JsonObject film;
        JsonObject hall;
        String imagery;
        long day;
        long showAt;
        long endAt;
    }

    /** A seat lock: the offer seat ids it holds and the ticket order (OrderService's) it left. */
    static final class Lock {
        String scheduleId;
        String userId;
        Set<String> seats;
        JsonObject ticket;
    }

    private MovieService(StubServer s) {
        this.s = s;
        for (JsonElement e : s.seed("movie/films.json").getAsJsonObject().getAsJsonArray("films")) {
            films.put(e.getAsJsonObject().get("filmId").getAsInt(), e.getAsJsonObject());
        }
        JsonObject seed = s.seed("movie/cinemas.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("cinemas")) {
            cinemas.put(e.getAsJsonObject().get("cinemaId").getAsInt(), e.getAsJsonObject());
        }
        layOutSchedules(seed.get("days").getAsInt());
    }

    static void register(StubServer s) {
        MovieService m = new MovieService(s);
        s.handle("mall.film-ticket.city.list", m::cityList);
        s.handle("mall.film-ticket.film.list", m::filmList);
        s.handle("mall.film-ticket.film.info", m::filmInfo);
        s.handle("mall.film-ticket.cinema.list", m::cinemaList);
        s.handle("mall.film-ticket.cinema.info", m::cinemaInfo);
        s.handle("mall.film-ticket.film.cinema-show-film", m::cinemaFilms);
        s.handle("mall.film-ticket.cinema.film-show-cinema", m::filmCinemas);
        s.handle("mall.film-ticket.schedule.list", m::scheduleList);
        s.handle("mall.film-ticket.schedule.info", m::scheduleInfo);
        s.handle("mall.film-ticket.seat.list", m::seatList);
        s.handle("mall.ticket.order.preorder", m::preorder);
        s.handle("mall.ticket.order.seat", m::lockSeats);
        s.handle("mzmovie.card.limit.city", m::cardCities);
        s.handle("mzmovie.card.city.limit.cinema", m::cardCinemas);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long dayStart(int offset) {
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        return LocalDate.now(zone).plusDays(offset).atStartOfDay(zone).toEpochSecond();
    }

    // ------------------------------------------------------------------ schedules

    private void layOutSchedules(int days) {
        int seq = 300000;
        for (JsonObject cinema : cinemas.values()) {
            JsonObject plays = cinema.getAsJsonObject("films");
            for (int d = 0; d < days; d++) {
                long day = dayStart(d);
                for (Map.Entry<String, JsonElement> play : plays.entrySet()) {
                    JsonObject film = films.get(Integer.parseInt(play.getKey()));
                    JsonObject p = play.getValue().getAsJsonObject();
                    for (JsonElement time : p.getAsJsonArray("times")) {
                        LocalTime t = LocalTime.parse(time.getAsString());
                        Schedule sc = new Schedule();
                        sc.scheduleId = String.valueOf(++seq);
                        sc.cinema = cinema;
                        sc.film = film;
                        sc.hall = hall(cinema, p.get("hall").getAsInt());
                        sc.imagery = p.get("imagery").getAsString();
                        sc.day = day;
                        sc.showAt = day + t.toSecondOfDay();
                        sc.endAt = sc.showAt + Math.max(90, film.get("runtime").getAsInt()) * 60L;
                        schedules.put(sc.scheduleId, sc);
                    }
                }
            }
        }
    }

    private static JsonObject hall(JsonObject cinema, int hallId) {
        for (JsonElement e : cinema.getAsJsonArray("halls")) {
            if (e.getAsJsonObject().get("hallId").getAsInt() == hallId) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no hall " + hallId + " in cinema " + cinema.get("cinemaId"));
    }

    private List<Schedule> schedulesOf(Integer cinemaId, Integer filmId, Long day) {
        List<Schedule> out = new ArrayList<>();
        for (Schedule sc : schedules.values()) {
            if (cinemaId != null && sc.cinema.get("cinemaId").getAsInt() != cinemaId) continue;
            if (filmId != null && sc.film.get("filmId").getAsInt() != filmId) continue;
            if (day != null && sc.day != day) continue;
            out.add(sc);
        }
        return out;
    }

    private static boolean saleStopped(Schedule sc) {
        return sc.showAt - now() <= ADVANCE_STOP_MINS * 60L;
    }

    private static int minPrice(JsonObject hall) {
        int min = Integer.MAX_VALUE;
        for (JsonElement e : hall.getAsJsonArray("sections")) {
            min = Math.min(min, e.getAsJsonObject().get("price").getAsInt());
        }
        return min;
    }

    private static int maxPrice(JsonObject hall) {
        int max = 0;
        for (JsonElement e : hall.getAsJsonArray("sections")) {
            max = Math.max(max, e.getAsJsonObject().get("price").getAsInt());
        }
        return max;
    }

    /** Schedule (list item). */
    private static JsonObject scheduleItem(Schedule sc) {
        JsonObject o = new JsonObject();
        o.addProperty("scheduleId", sc.scheduleId);
        o.addProperty("showAt", sc.showAt);
        o.addProperty("endAt", sc.endAt);
        o.addProperty("advanceStopMins", ADVANCE_STOP_MINS);
        o.addProperty("imagery", sc.imagery);
        o.addProperty("hallName", sc.hall.get("name").getAsString());
        o.addProperty("minSalePrice", minPrice(sc.hall));
        o.addProperty("maxSalePrice", maxPrice(sc.hall));
        o.addProperty("salePrice", minPrice(sc.hall));
        o.addProperty("marketPrice", minPrice(sc.hall) + 1000);
        o.addProperty("filmLanguage", sc.film.get("language").getAsString());
        o.addProperty("isOnsell", !saleStopped(sc));
        return o;
    }

    // ------------------------------------------------------------------ cities

    /** body "" -> BusinessCityResp {cities: [BusinessCity]}. */
    private Object cityList(StubServer.Request req) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed("cities.json").getAsJsonObject().getAsJsonArray("cities")) {
            list.add(businessCity(e.getAsJsonObject()));
        }
        data.add("cities", list);
        return data;
    }

    private static JsonObject businessCity(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("cityId", c.get("cityId").getAsInt());
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("pinyin", c.get("pinyin").getAsString());
        o.addProperty("isHot", c.get("isHot").getAsInt());
        return o;
    }

    /**
     * ReqDiscoEntity {type, content} of a card -> List<BusinessCity> where cinemas take cards.
     * The content is the encrypted card datum, kept as given.
     */
    private Object cardCities(StubServer.Request req) {
        s.requireUser(req);
        requireCard(req);
        Set<Integer> cityIds = new LinkedHashSet<>();
        for (JsonObject c : cinemas.values()) {
            if (c.getAsJsonArray("ticketTypes").size() > 0) cityIds.add(c.get("cityId").getAsInt());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed("cities.json").getAsJsonObject().getAsJsonArray("cities")) {
            if (cityIds.contains(e.getAsJsonObject().get("cityId").getAsInt())) out.add(businessCity(e.getAsJsonObject()));
        }
        return out;
    }

    private static void requireCard(StubServer.Request req) {
        String content = req.str("content");
        if (req.integer("type", 0) == 0 || content == null || content.isEmpty()) {
            throw new StubServer.Fail(BAD_REQUEST, "卡券信息缺失");
        }
    }

    /**
     * ReqFitCinema {type, content, cityId, useType (0 all, 1 app booking, 2 counter exchange)} ->
     * List<FitCinemaItem {regionId, regionName, cinemas: [CardCinemaInfo]}> of the city's cinemas
     * that take cards, by district.
     */
    private Object cardCinemas(StubServer.Request req) {
        s.requireUser(req);
        requireCard(req);
        int cityId = req.integer("cityId", 0);
        int useType = req.integer("useType", 0);
        Map<Integer, JsonObject> regions = new LinkedHashMap<>();
        for (JsonObject c : cinemas.values()) {
            if (c.get("cityId").getAsInt() != cityId || c.getAsJsonArray("ticketTypes").size() == 0) continue;
            if (useType == 1 && c.get("seatFlag").getAsInt() != 1) continue;
            if (useType == 2 && c.get("eTicketFlag").getAsInt() != 1) continue;
            JsonObject district = c.getAsJsonObject("district");
            JsonObject region = regions.get(district.get("districtId").getAsInt());
            if (region == null) {
                region = new JsonObject();
                region.addProperty("regionId", district.get("districtId").getAsInt());
                region.addProperty("regionName", district.get("name").getAsString());
                region.add("cinemas", new JsonArray());
                regions.put(district.get("districtId").getAsInt(), region);
            }
            JsonObject ci = new JsonObject();
            ci.addProperty("cinemaId", c.get("cinemaId").getAsInt());
            ci.addProperty("cinemaName", c.get("name").getAsString());
            ci.addProperty("address", c.get("address").getAsString());
            ci.addProperty("gpsAddress", c.get("gpsAddress").getAsString());
            ci.addProperty("isVisited", c.get("isVisited").getAsInt());
            ci.add("ticketTypes", c.get("ticketTypes").deepCopy());
            region.getAsJsonArray("cinemas").add(ci);
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : regions.values()) out.add(r);
        return out;
    }

    // ------------------------------------------------------------------ films

    private JsonObject film(StubServer.Request req) {
        JsonObject f = films.get(req.integer("filmId", 0));
        if (f == null) throw new StubServer.Fail(FILM_NOT_FOUND, "影片不存在");
        return f;
    }

    private static String poster(JsonObject f) {
        return "{base}/img/poster-" + f.get("filmId").getAsInt() + "-240x336.png";
    }

    private static long premiereAt(JsonObject f) {
        return dayStart(f.get("premiereDays").getAsInt()) + 10 * 3600;
    }

    /** cityId, type (1 now showing, 2 coming soon), pageNum (from 1), pageSize -> MovieListEntity {films, total}. */
    private Object filmList(StubServer.Request req) {
        int cityId = req.intParam("cityId", 0);
        int type = req.intParam("type", 1);
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : films.values()) {
            if (f.get("type").getAsInt() != type) continue;
            if (type == 1 && !shownInCity(f.get("filmId").getAsInt(), cityId)) continue;
            all.add(f);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
            JsonObject f = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("filmId", f.get("filmId").getAsInt());
            o.addProperty("name", f.get("name").getAsString());
            o.addProperty("poster", poster(f));
            o.add("item", f.get("item").deepCopy());
            o.addProperty("grade", f.get("grade").getAsString());
            o.addProperty("nation", f.get("nation").getAsString());
            o.addProperty("runtime", f.get("runtime").getAsInt());
            o.addProperty("premiereAt", premiereAt(f));
            o.addProperty("timeType", f.get("timeType").getAsInt());
            o.addProperty("isPresale", f.has("presale") && f.get("presale").getAsBoolean());
            o.add("actors", f.get("actors").deepCopy());
            page.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("films", page);
        data.addProperty("total", all.size());
        return StubServer.withBase(req, data);
    }

    private boolean shownInCity(int filmId, int cityId) {
        for (Schedule sc : schedulesOf(null, filmId, null)) {
            if (sc.cinema.get("cityId").getAsInt() == cityId) return true;
        }
        return false;
    }

    /** filmId -> MovieDetail {film: MovieDetailInfo}; isSale while the film has schedules. */
    private Object filmInfo(StubServer.Request req) {
        JsonObject f = film(req);
        JsonObject o = new JsonObject();
        o.addProperty("name", f.get("name").getAsString());
        o.addProperty("poster", poster(f));
        o.add("item", f.get("item").deepCopy());
        o.addProperty("grade", f.get("grade").getAsString());
        o.addProperty("isSale", !schedulesOf(null, f.get("filmId").getAsInt(), null).isEmpty());
        o.addProperty("category", f.get("category").getAsString());
        o.addProperty("premiereAt", premiereAt(f));
        o.addProperty("timeType", f.get("timeType").getAsInt());
        o.addProperty("nation", f.get("nation").getAsString());
        o.addProperty("runtime", f.get("runtime").getAsInt());
        o.addProperty("synopsis", f.get("synopsis").getAsString());
        if (f.has("videoId")) o.addProperty("videoId", f.get("videoId").getAsString());
        o.add("actors", f.get("actors").deepCopy());
        o.add("photos", f.get("photos").deepCopy());
        JsonObject data = new JsonObject();
        data.add("film", o);
        return StubServer.withBase(req, data);
    }

    // ------------------------------------------------------------------ cinemas

    private JsonObject cinema(int cinemaId) {
        JsonObject c = cinemas.get(cinemaId);
        if (c == null) throw new StubServer.Fail(CINEMA_NOT_FOUND, "影院不存在");
        return c;
    }

    /** cityId, ticketFlag (0 all, 1 with app booking) -> CinemaListEntity {cinemas: [CinemaInfo]}. */
    private Object cinemaList(StubServer.Request req) {
        int cityId = req.intParam("cityId", 0);
        int ticketFlag = req.intParam("ticketFlag", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : cinemas.values()) {
            if (c.get("cityId").getAsInt() != cityId) continue;
            if (ticketFlag == 1 && c.get("seatFlag").getAsInt() != 1) continue;
            JsonObject o = new JsonObject();
            o.addProperty("cinemaId", c.get("cinemaId").getAsInt());
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("address", c.get("address").getAsString());
            o.addProperty("gpsAddress", c.get("gpsAddress").getAsString());
            o.add("district", c.get("district").deepCopy());
            o.addProperty("seatFlag", c.get("seatFlag").getAsInt());
            o.addProperty("eTicketFlag", c.get("eTicketFlag").getAsInt());
            o.addProperty("isVisited", c.get("isVisited").getAsInt());
            o.add("telephones", c.get("telephones").deepCopy());
            o.add("ticketTypes", c.get("ticketTypes").deepCopy());
            o.addProperty("lowPrice", lowPrice(c.get("cinemaId").getAsInt(), null));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("cinemas", list);
        return data;
    }

    /** The lowest sale price of the cinema's schedules still on sale (of the film, when given); 0 if none. */
    private int lowPrice(int cinemaId, Integer filmId) {
        int low = 0;
        for (Schedule sc : schedulesOf(cinemaId, filmId, null)) {
            if (saleStopped(sc)) continue;
            int p = minPrice(sc.hall);
            if (low == 0 || p < low) low = p;
        }
        return low;
    }

    /** cinemaId -> CinemaDetailResp {cinema: CinemaDetail}. */
    private Object cinemaInfo(StubServer.Request req) {
        JsonObject c = cinema(req.intParam("cinemaId", 0));
        JsonObject o = new JsonObject();
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("address", c.get("address").getAsString());
        o.addProperty("gpsAddress", c.get("gpsAddress").getAsString());
        o.add("telephones", c.get("telephones").deepCopy());
        o.add("services", c.get("services").deepCopy());
        JsonObject data = new JsonObject();
        data.add("cinema", o);
        return data;
    }

    /** cinemaId -> CinemaFilmResp {cinemaFilms: [CinemaFilm]}; showDate are the days (seconds) with schedules. */
    private Object cinemaFilms(StubServer.Request req) {
        int cinemaId = cinema(req.intParam("cinemaId", 0)).get("cinemaId").getAsInt();
        Map<Integer, TreeSet<Long>> days = new LinkedHashMap<>();
        for (Schedule sc : schedulesOf(cinemaId, null, null)) {
            days.computeIfAbsent(sc.film.get("filmId").getAsInt(), k -> new TreeSet<>()).add(sc.day);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, TreeSet<Long>> e : days.entrySet()) {
            JsonObject f = films.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("filmId", String.valueOf(e.getKey()));
            o.addProperty("name", f.get("name").getAsString());
            o.addProperty("poster", poster(f));
            o.addProperty("grade", f.get("grade").getAsString());
            o.addProperty("category", f.get("category").getAsString());
            o.addProperty("runtime", f.get("runtime").getAsInt());
            o.add("actors", f.get("actors").deepCopy());
            JsonArray showDate = new JsonArray();
            for (Long d : e.getValue()) showDate.add(d);
            o.add("showDate", showDate);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("cinemaFilms", list);
        return StubServer.withBase(req, data);
    }

    /**
     * cityId, filmId -> MovieCinemaEntity {showCinemas: [{showDate, cinemaList: [cinemaId]}],
     * cinemaExtendList: [{cinemaId, lowPrice}]}: the days the film plays in the city and where.
     */
    private Object filmCinemas(StubServer.Request req) {
        int cityId = req.intParam("cityId", 0);
        int filmId = film(req).get("filmId").getAsInt();
        TreeMap<Long, Set<Integer>> byDay = new TreeMap<>();
        for (Schedule sc : schedulesOf(null, filmId, null)) {
            if (sc.cinema.get("cityId").getAsInt() != cityId) continue;
            byDay.computeIfAbsent(sc.day, k -> new LinkedHashSet<>()).add(sc.cinema.get("cinemaId").getAsInt());
        }
        JsonArray showCinemas = new JsonArray();
        Set<Integer> all = new LinkedHashSet<>();
        for (Map.Entry<Long, Set<Integer>> e : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("showDate", e.getKey());
            JsonArray ids = new JsonArray();
            for (Integer id : e.getValue()) ids.add(id);
            d.add("cinemaList", ids);
            showCinemas.add(d);
            all.addAll(e.getValue());
        }
        JsonArray extend = new JsonArray();
        for (Integer id : all) {
            JsonObject x = new JsonObject();
            x.addProperty("cinemaId", id);
            x.addProperty("lowPrice", String.valueOf(lowPrice(id, filmId)));
            extend.add(x);
        }
        JsonObject data = new JsonObject();
        data.add("showCinemas", showCinemas);
        data.add("cinemaExtendList", extend);
        return data;
    }

    // ------------------------------------------------------------------ schedules and seats

    /** filmId, cinemaId, date (a day's start, seconds) -> ScheduleResp {schedules}. */
    private Object scheduleList(StubServer.Request req) {
        long day;
        try {
            day = Long.parseLong(req.param("date").trim());
        } catch (Exception e) {
            throw new StubServer.Fail(BAD_REQUEST, "日期不正确");
        }
        JsonArray list = new JsonArray();
        for (Schedule sc : schedulesOf(req.intParam("cinemaId", 0), req.intParam("filmId", 0), day)) {
            list.add(scheduleItem(sc));
        }
        JsonObject data = new JsonObject();
        data.add("schedules", list);
        return data;
    }

    private Schedule schedule(String scheduleId) {
        Schedule sc = scheduleId == null ? null : schedules.get(scheduleId.trim());
        if (sc == null) throw new StubServer.Fail(SCHEDULE_NOT_FOUND, "场次不存在");
        return sc;
    }

    /** scheduleId -> ScheduleDetailResp {schedule: ScheduleDetail}. */
    private Object scheduleInfo(StubServer.Request req) {
        Schedule sc = schedule(req.param("scheduleId"));
        JsonObject o = new JsonObject();
        o.addProperty("scheduleId", sc.scheduleId);
        o.addProperty("showAt", sc.showAt);
        o.addProperty("endAt", sc.endAt);
        o.addProperty("advanceStopMins", ADVANCE_STOP_MINS);
        o.addProperty("imagery", sc.imagery);
        o.addProperty("maxSeatsCount", MAX_SEATS);
        o.addProperty("isOnsell", !saleStopped(sc));
        o.addProperty("isMobileRequiredForLocking", false);
        JsonObject rules = new JsonObject();
        rules.addProperty("ruleCheckType", 1);
        JsonArray ruleList = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            JsonObject r = new JsonObject();
            r.addProperty("ruleType", type);
            ruleList.add(r);
        }
        rules.add("rules", ruleList);
        o.add("lockSeatRules", rules);
        JsonObject auth = new JsonObject();
        auth.addProperty("authType", 1);
        o.add("realNameAuth", auth);
        o.addProperty("noticeMsg", "开场前 " + ADVANCE_STOP_MINS + " 分钟停止售票，请提前到场取票");
        o.add("hall", hallOf(sc));
        JsonObject price = new JsonObject();
        price.addProperty("market", minPrice(sc.hall) + 1000);
        price.addProperty("sale", minPrice(sc.hall));
        price.addProperty("premium", 0);
        o.add("price", price);
        JsonObject film = new JsonObject();
        film.addProperty("name", sc.film.get("name").getAsString());
        film.addProperty("language", sc.film.get("language").getAsString());
        o.add("film", film);
        JsonObject cinema = new JsonObject();
        cinema.addProperty("name", sc.cinema.get("name").getAsString());
        cinema.addProperty("notice", sc.cinema.get("notice").getAsString());
        o.add("cinema", cinema);
        o.add("provider", new JsonObject());
        JsonArray sections = new JsonArray();
        for (JsonElement e : sc.hall.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("sectionId", sec.get("sectionId").getAsString());
            x.addProperty("name", sec.get("name").getAsString());
            x.addProperty("price", sec.get("price").getAsInt());
            x.addProperty("fee", sec.get("fee").getAsInt());
            sections.add(x);
        }
        o.add("sectionPrices", sections);
        JsonObject data = new JsonObject();
        data.add("schedule", o);
        return data;
    }

    private static JsonObject hallOf(Schedule sc) {
        JsonObject hall = new JsonObject();
        hall.addProperty("name", sc.hall.get("name").getAsString());
        hall.addProperty("limit", sc.hall.get("limit").getAsString());
        return hall;
    }

    private static String offerSeatId(Schedule sc, int row, int column) {
        return sc.cinema.get("cinemaId").getAsInt() + "-" + sc.hall.get("hallId").getAsInt() + "-" + row + "-" + column;
    }

    private static JsonObject sectionOf(JsonObject hall, int row) {
        for (JsonElement e : hall.getAsJsonArray("sections")) {
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("rows")) {
                if (r.getAsInt() == row) return e.getAsJsonObject();
            }
        }
        return hall.getAsJsonArray("sections").get(0).getAsJsonObject();
    }

    /** All seats of the schedule's hall, keyed by offer seat id (Seat fields, occupancy as of now). */
    private Map<String, JsonObject> seatsOf(Schedule sc) {
        Set<String> taken = takenSeats(sc.scheduleId);
        Map<String, JsonObject> seats = new LinkedHashMap<>();
        JsonArray rows = sc.hall.getAsJsonArray("rows");
        int rowLabel = 0;
        for (int r = 1; r <= rows.size(); r++) {
            String line = rows.get(r - 1).getAsString();
            if (line.replace("_", "").isEmpty()) continue;
            rowLabel++;
            JsonObject section = sectionOf(sc.hall, r);
            int columnLabel = 0;
            for (int c = 1; c <= line.length(); c++) {
                char k = line.charAt(c - 1);
                if (k == '_') continue;
                columnLabel++;
                String id = offerSeatId(sc, r, c);
                JsonObject seat = new JsonObject();
                seat.addProperty("seatId", r * 100 + c);
                seat.addProperty("offerSeatId", id);
                seat.addProperty("sectionId", section.get("sectionId").getAsString());
                seat.addProperty("sectionName", section.get("name").getAsString());
                seat.addProperty("rowId", String.valueOf(rowLabel));
                seat.addProperty("columnId", String.valueOf(columnLabel));
                seat.addProperty("rowNum", String.valueOf(r));
                seat.addProperty("columnNum", String.valueOf(c));
                seat.addProperty("isBroken", k == 'X');
                seat.addProperty("isOccupied", k == 'S' || taken.contains(id));
                seat.addProperty("coupleType", k == 'L' ? 1 : k == 'R' ? 2 : 0);
                seats.put(id, seat);
            }
        }
        return seats;
    }

    /** scheduleId -> SeatData {seatingChart: {height, width, seats, hall}}. */
    private Object seatList(StubServer.Request req) {
        Schedule sc = schedule(req.param("scheduleId"));
        JsonArray rows = sc.hall.getAsJsonArray("rows");
        int width = 0;
        for (JsonElement r : rows) width = Math.max(width, r.getAsString().length());
        JsonArray seats = new JsonArray();
        for (JsonObject seat : seatsOf(sc).values()) seats.add(seat);
        JsonObject chart = new JsonObject();
        chart.addProperty("height", rows.size());
        chart.addProperty("width", width);
        chart.add("seats", seats);
        chart.add("hall", hallOf(sc));
        JsonObject data = new JsonObject();
        data.add("seatingChart", chart);
        return data;
    }

    /** A lock holds its seats while its ticket order is paid, or unpaid and within its pay time. */
    private static boolean holds(Lock lock) {
        int status = lock.ticket.get("orderStatus").getAsInt();
        if (status == 4) return true;
        return status == 0 && lock.ticket.get("endPayTime").getAsLong() > now();
    }

    private synchronized Set<String> takenSeats(String scheduleId) {
        Set<String> taken = new LinkedHashSet<>();
        for (Lock lock : locks) {
            if (lock.scheduleId.equals(scheduleId) && holds(lock)) taken.addAll(lock.seats);
        }
        return taken;
    }

    /** The user's ticket order still waiting for payment -> OrderId {orderId}; none -> no data. */
    private synchronized Object preorder(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        for (int i = locks.size() - 1; i >= 0; i--) {
            Lock lock = locks.get(i);
            if (lock.userId.equals(u.userId) && lock.ticket.get("orderStatus").getAsInt() == 0
                    && lock.ticket.get("endPayTime").getAsLong() > now()) {
                JsonObject data = new JsonObject();
                data.addProperty("orderId", lock.ticket.get("orderId").getAsString());
                return data;
            }
        }
        return null;
    }

    /**
     * {seatList: [{seatId: offer seat id}], scheduleId, seats: "row:column|…", count, price (one
     * seat, fee included), mobile} -> OrderId {orderId} of a new ticket order holding the seats.
     * Refused: more than MAX_SEATS seats, a count that is not the number of seats, a seat that is
     * not there or taken, a price that is not the seats' section price, a schedule off sale.
     */
    private synchronized Object lockSeats(StubServer.Request req) {
        StubServer.User u = s.requireUser(req);
        JsonObject body = req.body();
        Schedule sc = schedule(req.str("scheduleId"));
        if (saleStopped(sc)) {
            throw new StubServer.Fail(SALE_STOPPED, "影片在开始的" + ADVANCE_STOP_MINS + "分钟前停止在线购票服务");
        }
        List<String> wanted = new ArrayList<>();
        if (body.has("seatList") && body.get("seatList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("seatList")) {
                JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("seatId") : null;
                wanted.add(id == null || id.isJsonNull() ? null : id.getAsString());
            }
        }
        if (wanted.isEmpty() || req.integer("count", -1) != wanted.size()) {
            throw new StubServer.Fail(BAD_REQUEST, "请选择座位");
        }
        if (wanted.size() > MAX_SEATS) {
            throw new StubServer.Fail(TOO_MANY_SEATS, "每单最多选择" + MAX_SEATS + "个座位");
        }
        Map<String, JsonObject> seats = seatsOf(sc);
        Set<String> held = new LinkedHashSet<>();
        JsonObject section = null;
        StringBuilder seatNames = new StringBuilder();
        for (String id : wanted) {
            JsonObject seat = id == null ? null : seats.get(id);
            if (seat == null || seat.get("isBroken").getAsBoolean()) {
                throw new StubServer.Fail(BAD_REQUEST, "座位不存在");
            }
            if (seat.get("isOccupied").getAsBoolean() || !held.add(id)) {
                throw new StubServer.Fail(SEAT_TAKEN, seat.get("rowId").getAsString() + "排" + seat.get("columnId").getAsString()
                        + "座已被占用，请重新选座");
            }
            section = sectionOf(sc.hall, seat.get("rowNum").getAsInt());
            int unit = section.get("price").getAsInt() + section.get("fee").getAsInt();
            if (req.integer("price", -1) != unit) {
                throw new StubServer.Fail(PRICE_CHANGED, "票价已变动，请重新选座");
            }
            seatNames.append(seatNames.length() == 0 ? "" : "|")
                    .append(seat.get("rowId").getAsString()).append(':').append(seat.get("columnId").getAsString());
        }

        JsonObject template = s.seedCopy("orders/ticket-order.json").getAsJsonObject();
        JsonObject info = new JsonObject();
        JsonObject cinemaInfo = new JsonObject();
        cinemaInfo.addProperty("name", sc.cinema.get("name").getAsString());
        cinemaInfo.addProperty("address", sc.cinema.get("address").getAsString());
        JsonArray tels = sc.cinema.getAsJsonArray("telephones");
        cinemaInfo.addProperty("tel", tels.size() > 0 ? tels.get(0).getAsString() : "");
        info.add("cinemaInfo", cinemaInfo);
        JsonObject sku = template.getAsJsonObject("sku");
        sku.addProperty("imgUrl", poster(sc.film));
        sku.addProperty("price", section.get("price").getAsInt() + section.get("fee").getAsInt());
        sku.addProperty("count", wanted.size());
        info.add("sku", sku);
        JsonObject goods = template.getAsJsonObject("goodsInfo");
        goods.addProperty("goodsName", sc.imagery);
        JsonObject seatExt = goods.getAsJsonObject("seatExtInfo");
        seatExt.addProperty("filmId", sc.film.get("filmId").getAsInt());
        seatExt.addProperty("filmName", sc.film.get("name").getAsString());
        seatExt.addProperty("filmLogo", poster(sc.film));
        seatExt.addProperty("hallName", sc.hall.get("name").getAsString());
        seatExt.addProperty("sectionName", section.get("name").getAsString());
        seatExt.addProperty("seats", seatNames.toString());
        seatExt.addProperty("price", section.get("price").getAsInt());
        seatExt.addProperty("fee", section.get("fee").getAsInt());
        seatExt.addProperty("watchTime", sc.showAt);
        JsonArray goodsInfo = new JsonArray();
        goodsInfo.add(goods);
        info.add("goodsInfo", goodsInfo);
        info.addProperty("endPayTime", now() + OrderService.lockSeconds());
        // OrderService keeps this object as the ticket order and answers its detail with {base} filled in
        String orderId = OrderService.of(s).addTicketOrder(u, info);

        Lock lock = new Lock();
        lock.scheduleId = sc.scheduleId;
        lock.userId = u.userId;
        lock.seats = held;
        lock.ticket = info;
        locks.add(lock);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        return data;
    }
}
