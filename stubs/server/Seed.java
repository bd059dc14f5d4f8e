// Stand-in for the app's backend: the seed data of server.BackendServer (channels, articles and
// videos, report reasons, trade tiers, the daily-rate history, reward sizes, message templates),
// read with Gson from /server/seed.json on the class path (or from stubs/server/seed.json).
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * 种子数据，字段名与 seed.json 的键相同。
 */
public class Seed {

    /** contentType (ARTICLE / VIDEO) -> 该类型的频道 */
    public Map<String, Channels> channels;
    /** list 每页条数 */
    public int pageSize;
    public List<Item> items;
    public List<String> reportReasons;
    /** 出售档位（谷粒数，字符串） */
    public List<String> tradeTiers;
    public List<Rate> rateHistory;
    public Rewards rewards;
    /** taskCode (read_article / watch_video) -> 任务 */
    public Map<String, Task> tasks;
    /** 实名认证的次数上限 */
    public int identifyLimit;
    public String geetestId;
    public int smsTtlMinutes;
    /** welcome / sign / identify / trade / invite -> 消息模板 */
    public Map<String, MsgTemplate> messages;
    public Invite invite;

    public static class Channels {
        public List<Channel> staticChannels;
        public List<Channel> choosedChannels;
    }

    public static class Channel {
        public String channelKey;
        public String channelName;
    }

    public static class Item {
        public String itemId;
        public String contentType;
        public String channelKey;
        public String title;
        public String authorName;
        public String count;
        public String layout;
        public String createType;
        /** 推荐频道首次刷新时放在 top 里 */
        public boolean top;
        public String summary;
        public List<Media> medias;
        public String linkUrl;
        /** 发布时间：服务启动时刻之前多少分钟 */
        public int minutesAgo;
    }

    public static class Media {
        public String url;
        public String cutUrl;
        public String duration;
    }

    public static class Rate {
        public int daysAgo;
        public String rate;
    }

    public static class Rewards {
        public String sign;
        public String share;
        public String invite;
    }

    public static class Task {
        /** 当天累计多少秒算完成 */
        public int seconds;
        /** 未完成时每个间隔得到的算力 */
        public String intervalPower;
        /** 完成那一次得到的算力 */
        public String completePower;
    }

    public static class MsgTemplate {
        public String title;
        public String template;
        /** 模板里填入的数据的颜色（datas 由服务按事件填） */
        public String color;
        /** 固定的数据（welcome） */
        public List<Map<String, String>> datas;
    }

    public static class Invite {
        public String title;
        public String content;
        public String image;
        public String link;
    }

    /**
     * Reads /server/seed.json from the class path; when it is not there (the resource entry not
     * yet in the build), reads stubs/server/seed.json below the working directory.
     */
    public static Seed load() {
        try (InputStream in = Seed.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /server/seed.json", e);
        }
        Path file = Paths.get("stubs", "server", "seed.json");
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("no /server/seed.json on the class path and no " + file.toAbsolutePath(), e);
        }
    }

    private static Seed parse(Reader reader) {
        return new Gson().fromJson(reader, Seed.class);
    }
}
