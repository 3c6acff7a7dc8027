/*
 * Gson mapping of an online match description. Each field is bound by @SerializedName to the JSON
 * key of the same name, and the two player names are nested in PlayerNames. toString joins most
 * fields into one line, leaving out type and lobbyId.
 */
package net.daldalix.shogi;

import com.google.gson.annotations.SerializedName;

import unnamed.MatchSettings;

public class MatchInfo {
    @SerializedName("type") public String type;
    @SerializedName("lobbyId") public String lobbyId;
    @SerializedName("matchId") public String matchId;
    @SerializedName("youAre") public String youAre;
    @SerializedName("side") public String side;
    @SerializedName("protocolVersion") public int protocolVersion;
    @SerializedName("endpoint") public String endpoint;
    @SerializedName("names") public PlayerNames names;
    @SerializedName("settings") public MatchSettings settings;

    @Override
    public final String toString() {
        // Reads names.host and names.guest directly, so names must be set before this is called.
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

    /**
     * Nested JSON object holding the host and guest names.
     */
    public static class PlayerNames {
        @SerializedName("host") public String host;
        @SerializedName("guest") public String guest;
    }
}
