package net.daldalix.shogi;

import unnamed.JsonKey;
import unnamed.MatchSettings;

/**
 * Fields are filled from JSON by the key named on each one.
 */
public class MatchInfo {
    @JsonKey("type") public String type;
    @JsonKey("lobbyId") public String lobbyId;
    @JsonKey("matchId") public String matchId;
    @JsonKey("youAre") public String youAre;
    @JsonKey("side") public String side;
    @JsonKey("protocolVersion") public int protocolVersion;
    @JsonKey("endpoint") public String endpoint;
    @JsonKey("names") public PlayerNames names;
    @JsonKey("settings") public MatchSettings settings;

    /**
     * names must be non-null here. type and lobbyId are not included in the text.
     */
    @Override
    public final String toString() {
        String str =
                "matchId:" + matchId +
                        " youAre:" + youAre +
                        " side:" + side +
                        " protocolVersion:" + protocolVersion +
                        " endpoint:" + endpoint +
                        " name(host):" + names.host +
                        " name(guest):" + names.guest +
                        " settings:" + settings;
        return str;
    }

    public static class PlayerNames {
        @JsonKey("host") public String host;
        @JsonKey("guest") public String guest;
    }
}
