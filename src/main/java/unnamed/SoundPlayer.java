/*
 * Plays a short sound clip chosen by the name of a shogi castle or strategy. The constructor
 * builds a fixed table from each name to a raw resource id. play looks a name up and, if found,
 * first releases any previous clip, then creates, configures and starts a new MediaPlayer. Only
 * one player is held at a time, in the player field, and both play and release lock on this
 * object, so they never interleave.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.util.HashMap;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ShogiApplication;

public final class SoundPlayer {

    /**
     * The application context, not the application object itself, is kept for MediaPlayer.create.
     */
    public final Context context;
    /**
     * Keys are the names accepted by play and values are raw resource ids; play casts each value
     * it finds to Integer.
     */
    public final HashMap soundIds;
    /**
     * Set only after a new player has been fully configured, and reset to null by release. While
     * null, release does nothing.
     */
    public MediaPlayer player;
    /**
     * Read only when play configures a new player, so a change takes effect from the next clip.
     * Both channels get the same value, and the default of 1 is full volume.
     */
    public float volume = 1;

    public SoundPlayer(ShogiApplication shogiApplication) {
        this.context = shogiApplication.getApplicationContext();
        HashMap hashmap = new HashMap();
        // Each call passes two raw resource ids, each followed by a name, and the ids run in order
        // from sc_000 to sc_187. A name that is missing here is silently ignored by play.
        MiscUtils.putIntPair(R.raw.sc_000, hashmap, "カニ囲い", R.raw.sc_001, "四角金矢倉");
        MiscUtils.putIntPair(R.raw.sc_002, hashmap, "金矢倉", R.raw.sc_003, "四角銀矢倉");
        MiscUtils.putIntPair(R.raw.sc_004, hashmap, "銀矢倉", R.raw.sc_005, "片矢倉");
        MiscUtils.putIntPair(R.raw.sc_006, hashmap, "総矢倉", R.raw.sc_007, "矢倉穴熊");
        MiscUtils.putIntPair(R.raw.sc_008, hashmap, "菊水矢倉", R.raw.sc_009, "銀立ち矢倉");
        MiscUtils.putIntPair(R.raw.sc_010, hashmap, "菱矢倉", R.raw.sc_011, "雁木");
        MiscUtils.putIntPair(R.raw.sc_012, hashmap, "ツノ銀雁木", R.raw.sc_013, "ボナンザ囲い");
        MiscUtils.putIntPair(R.raw.sc_014, hashmap, "早囲い", R.raw.sc_015, "凹み矢倉");
        MiscUtils.putIntPair(R.raw.sc_016, hashmap, "兜矢倉", R.raw.sc_017, "流れ矢倉");
        MiscUtils.putIntPair(R.raw.sc_018, hashmap, "流線矢倉", R.raw.sc_019, "美濃");
        MiscUtils.putIntPair(R.raw.sc_020, hashmap, "高美濃", R.raw.sc_021, "銀冠");
        MiscUtils.putIntPair(R.raw.sc_022, hashmap, "ダイヤモンド美濃", R.raw.sc_023, "銀美濃");
        MiscUtils.putIntPair(R.raw.sc_024, hashmap, "金美濃", R.raw.sc_025, "片美濃");
        MiscUtils.putIntPair(R.raw.sc_026, hashmap, "木村美濃", R.raw.sc_027, "ちょんまげ美濃");
        MiscUtils.putIntPair(R.raw.sc_028, hashmap, "坊主美濃", R.raw.sc_029, "完全穴熊");
        MiscUtils.putIntPair(R.raw.sc_030, hashmap, "穴熊", R.raw.sc_031, "右矢倉");
        MiscUtils.putIntPair(R.raw.sc_032, hashmap, "土居矢倉", R.raw.sc_033, "金無双");
        MiscUtils.putIntPair(R.raw.sc_034, hashmap, "金多伝", R.raw.sc_035, "銀多伝");
        MiscUtils.putIntPair(R.raw.sc_036, hashmap, "中住まい", R.raw.sc_037, "アヒル囲い");
        MiscUtils.putIntPair(R.raw.sc_038, hashmap, "中原玉", R.raw.sc_039, "いちご囲い");
        MiscUtils.putIntPair(R.raw.sc_040, hashmap, "無敵囲い", R.raw.sc_041, "船囲い");
        MiscUtils.putIntPair(R.raw.sc_042, hashmap, "６八銀型船囲い", R.raw.sc_043, "５七銀左型船囲い");
        MiscUtils.putIntPair(R.raw.sc_044, hashmap, "５七銀右型船囲い", R.raw.sc_045, "居飛車穴熊");
        MiscUtils.putIntPair(R.raw.sc_046, hashmap, "松尾流穴熊", R.raw.sc_047, "銀冠穴熊");
        MiscUtils.putIntPair(R.raw.sc_048, hashmap, "ビッグ４", R.raw.sc_049, "左美濃");
        MiscUtils.putIntPair(R.raw.sc_050, hashmap, "天守閣美濃", R.raw.sc_051, "四枚美濃");
        MiscUtils.putIntPair(R.raw.sc_052, hashmap, "居飛車銀冠", R.raw.sc_053, "端玉銀冠");
        MiscUtils.putIntPair(R.raw.sc_054, hashmap, "串カツ囲い", R.raw.sc_055, "箱入り娘");
        MiscUtils.putIntPair(R.raw.sc_056, hashmap, "セメント囲い", R.raw.sc_057, "ミレニアム囲い");
        MiscUtils.putIntPair(R.raw.sc_058, hashmap, "エルモ囲い", R.raw.sc_059, "棒銀");
        MiscUtils.putIntPair(R.raw.sc_060, hashmap, "原始棒銀", R.raw.sc_061, "右玉");
        MiscUtils.putIntPair(R.raw.sc_062, hashmap, "森下システム", R.raw.sc_063, "袖飛車");
        MiscUtils.putIntPair(R.raw.sc_064, hashmap, "左一間飛車", R.raw.sc_065, "三間飛車");
        MiscUtils.putIntPair(R.raw.sc_066, hashmap, "四間飛車", R.raw.sc_067, "右四間飛車");
        MiscUtils.putIntPair(R.raw.sc_068, hashmap, "カニカニ銀", R.raw.sc_069, "かまいたち戦法");
        MiscUtils.putIntPair(R.raw.sc_070, hashmap, "矢倉中飛車", R.raw.sc_071, "雀刺し");
        MiscUtils.putIntPair(R.raw.sc_072, hashmap, "右一間飛車", R.raw.sc_073, "米長流急戦矢倉");
        MiscUtils.putIntPair(R.raw.sc_074, hashmap, "角換わり", R.raw.sc_075, "一手損角換わり");
        MiscUtils.putIntPair(R.raw.sc_076, hashmap, "パックマン戦法", R.raw.sc_077, "初手７八銀戦法");
        MiscUtils.putIntPair(R.raw.sc_078, hashmap, "嬉野流", R.raw.sc_079, "３七銀戦法");
        MiscUtils.putIntPair(R.raw.sc_080, hashmap, "脇システム", R.raw.sc_081, "中原流急戦矢倉");
        MiscUtils.putIntPair(R.raw.sc_082, hashmap, "阿久津流急戦矢倉", R.raw.sc_083, "新米長玉");
        MiscUtils.putIntPair(R.raw.sc_084, hashmap, "腰掛け銀", R.raw.sc_085, "早繰り銀");
        MiscUtils.putIntPair(R.raw.sc_086, hashmap, "木村定跡", R.raw.sc_087, "筋違い角");
        MiscUtils.putIntPair(R.raw.sc_088, hashmap, "相掛かり", R.raw.sc_089, "相掛かり棒銀");
        MiscUtils.putIntPair(R.raw.sc_090, hashmap, "塚田スペシャル", R.raw.sc_091, "横歩取り");
        MiscUtils.putIntPair(R.raw.sc_092, hashmap, "３三角型空中戦法", R.raw.sc_093, "ゴキゲン中飛車");
        MiscUtils.putIntPair(R.raw.sc_094, hashmap, "風車", R.raw.sc_095, "英ちゃん流中飛車");
        MiscUtils.putIntPair(R.raw.sc_096, hashmap, "原始中飛車", R.raw.sc_097, "中飛車");
        MiscUtils.putIntPair(R.raw.sc_098, hashmap, "加藤流袖飛車", R.raw.sc_099, "５七金戦法");
        MiscUtils.putIntPair(R.raw.sc_100, hashmap, "藤井システム", R.raw.sc_101, "立石流");
        MiscUtils.putIntPair(R.raw.sc_102, hashmap, "レグスペ", R.raw.sc_103, "石田流");
        MiscUtils.putIntPair(R.raw.sc_104, hashmap, "早石田", R.raw.sc_105, "升田式石田流");
        MiscUtils.putIntPair(R.raw.sc_106, hashmap, "鬼殺し", R.raw.sc_107, "３ニ飛戦法");
        MiscUtils.putIntPair(R.raw.sc_108, hashmap, "中田功ＸＰ", R.raw.sc_109, "真部流");
        MiscUtils.putIntPair(R.raw.sc_110, hashmap, "ダイレクト向かい飛車", R.raw.sc_111, "向かい飛車");
        MiscUtils.putIntPair(R.raw.sc_112, hashmap, "メリケン向かい飛車", R.raw.sc_113, "阪田流向飛車");
        MiscUtils.putIntPair(R.raw.sc_114, hashmap, "つくつくぼうし戦法", R.raw.sc_115, "相振り飛車");
        MiscUtils.putIntPair(R.raw.sc_116, hashmap, "ポンポン桂", R.raw.sc_117, "５筋位取り");
        MiscUtils.putIntPair(R.raw.sc_118, hashmap, "玉頭位取り", R.raw.sc_119, "地下鉄飛車");
        MiscUtils.putIntPair(R.raw.sc_120, hashmap, "飯島流引き角戦法", R.raw.sc_121, "丸山ワクチン");
        MiscUtils.putIntPair(R.raw.sc_122, hashmap, "４六銀左急戦", R.raw.sc_123, "４五歩早仕掛け");
        MiscUtils.putIntPair(R.raw.sc_124, hashmap, "鷺宮定跡", R.raw.sc_125, "４六銀右急戦");
        MiscUtils.putIntPair(R.raw.sc_126, hashmap, "左美濃急戦", R.raw.sc_127, "鳥刺し");
        MiscUtils.putIntPair(R.raw.sc_128, hashmap, "棒金", R.raw.sc_129, "超速");
        MiscUtils.putIntPair(R.raw.sc_130, hashmap, "やばボーズ流", R.raw.sc_131, "カニのほろ酔い囲い");
        MiscUtils.putIntPair(R.raw.sc_132, hashmap, "カニ缶囲い", R.raw.sc_133, "壁囲い");
        MiscUtils.putIntPair(R.raw.sc_134, hashmap, "大隅囲い", R.raw.sc_135, "右エルモ囲い");
        MiscUtils.putIntPair(R.raw.sc_136, hashmap, "ずれ美濃", R.raw.sc_137, "空中楼閣");
        MiscUtils.putIntPair(R.raw.sc_138, hashmap, "升田美濃", R.raw.sc_139, "裏アヒル囲い");
        MiscUtils.putIntPair(R.raw.sc_140, hashmap, "４五角戦法", R.raw.sc_141, "７八飛戦法");
        MiscUtils.putIntPair(R.raw.sc_142, hashmap, "トマホーク", R.raw.sc_143, "村田システム");
        MiscUtils.putIntPair(R.raw.sc_144, hashmap, "振り飛車ミレニアム", R.raw.sc_145, "居角左美濃急戦");
        MiscUtils.putIntPair(R.raw.sc_146, hashmap, "中飛車左穴熊", R.raw.sc_147, "右四間飛車左美濃");
        MiscUtils.putIntPair(R.raw.sc_148, hashmap, "きmきm金", R.raw.sc_149, "耀龍四間飛車");
        MiscUtils.putIntPair(R.raw.sc_150, hashmap, "鬼殺し向かい飛車", R.raw.sc_151, "天彦流向かい飛車");
        MiscUtils.putIntPair(R.raw.sc_152, hashmap, "菜々河流向かい飛車", R.raw.sc_153, "高田流左玉");
        MiscUtils.putIntPair(R.raw.sc_154, hashmap, "新鬼殺し", R.raw.sc_155, "ひねり飛車");
        MiscUtils.putIntPair(R.raw.sc_156, hashmap, "角頭歩戦法", R.raw.sc_157, "矢倉棒銀");
        MiscUtils.putIntPair(R.raw.sc_158, hashmap, "稲庭戦法", R.raw.sc_159, "四手角");
        MiscUtils.putIntPair(R.raw.sc_160, hashmap, "一間飛車穴熊", R.raw.sc_161, "都成流");
        MiscUtils.putIntPair(R.raw.sc_162, hashmap, "角交換振り飛車", R.raw.sc_163, "羽生式袖飛車");
        MiscUtils.putIntPair(R.raw.sc_164, hashmap, "玉頭銀", R.raw.sc_165, "陽動振り飛車");
        MiscUtils.putIntPair(R.raw.sc_166, hashmap, "向飛車", R.raw.sc_167, "４→３戦法");
        MiscUtils.putIntPair(R.raw.sc_168, hashmap, "楠本式石田流", R.raw.sc_169, "新石田流");
        MiscUtils.putIntPair(R.raw.sc_170, hashmap, "菅井流三間飛車", R.raw.sc_171, "超急戦");
        MiscUtils.putIntPair(R.raw.sc_172, hashmap, "遠山流", R.raw.sc_173, "２三歩戦法");
        MiscUtils.putIntPair(R.raw.sc_174, hashmap, "相横歩取り", R.raw.sc_175, "勇気流");
        MiscUtils.putIntPair(R.raw.sc_176, hashmap, "青野流", R.raw.sc_177, "竹部スペシャル");
        MiscUtils.putIntPair(R.raw.sc_178, hashmap, "中原流相掛かり", R.raw.sc_179, "中原飛車");
        MiscUtils.putIntPair(R.raw.sc_180, hashmap, "鎖鎌銀", R.raw.sc_181, "８五飛車戦法");
        MiscUtils.putIntPair(R.raw.sc_182, hashmap, "UFO銀", R.raw.sc_183, "角換わり棒銀");
        MiscUtils.putIntPair(R.raw.sc_184, hashmap, "右四間飛車急戦", R.raw.sc_185, "対振り持久戦");
        MiscUtils.putIntPair(R.raw.sc_186, hashmap, "７二飛亜急戦", R.raw.sc_187, "メイドシステム");
        // The table is stored only once it is complete and is never changed afterwards.
        soundIds = hashmap;
    }

    /**
     * Unknown names return before anything else happens, so a clip that is already playing carries
     * on undisturbed.
     */
    public synchronized final void play(String name) {
        Integer resId = (Integer) soundIds.get(name);
        if (resId == null) {
            return;
        }
        // The previous clip is stopped and freed before the new one is made, so starting a new
        // sound always cuts off the old one.
        release();
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, resId.intValue());
            // MediaPlayer.create returns null when the resource cannot be prepared. In that case
            // play returns without sound, and player is already null from the release above.
            if (mediaPlayer == null) {
                return;
            }
            // The sound is tagged as a short sonification cue for user actions, not as media.
            mediaPlayer.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            float f = volume;
            mediaPlayer.setVolume(f, f);
            // Each listener is handed this SoundPlayer so it can act on it when the clip ends or
            // fails.
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(0, this));
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(0, this));
            // The player is stored before start, so a later release can stop a clip that is still
            // running.
            player = mediaPlayer;
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure while configuring or starting falls back to release, which clears
            // whatever player is currently stored.
            release();
        }
    }

    /**
     * It is safe to call again: once player is null, later calls return at once.
     */
    public synchronized final void release() {
        if (player == null) {
            return;
        }
        try {
            // isPlaying and stop can throw if the player is in a bad state. This is caught so that
            // the cleanup in finally still runs.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception ignored) {
            // the player is reset and released below either way
        } finally {
            // Each cleanup step has its own try, so a failed reset still lets release run.
            try {
                player.reset();
            } catch (Exception ignored) { }
            try {
                player.release();
            } catch (Exception ignored) { }
            // Cleared in finally whatever happened above, so a failed cleanup never leaves a freed
            // player behind for play or release to touch.
            player = null;
        }
    }

}
