import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Runescape {

    /**
     * With Pattern.DOTALL, the lazy gap between the skill id and the level may span line breaks.
     * Group 2 captures the skill id and group 6 captures the level.
     */
    private static final Pattern log_regex = Pattern.compile("(<a id=\"skill)(\\d+)(\")(.*?)(selected\">|\"/>)(\\d+)", Pattern.DOTALL);

    public static PlayerStats adventureLog(String username) throws IOException {
        String log_html = FileContents("http://services.runescape.com/m=adventurers-log/display_player_profile.ws?searchName=" + URLEncoder.encode(String.valueOf(username), "UTF-8"));

        // Ensure that the profile is a public
        if (log_html.indexOf("This player profile is not ") > 0) {
            throw new IOException("player's profile is not public");
        }

        // Parse user stats and return
        Matcher m = log_regex.matcher(log_html);

        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        // A later match for the same skill id overwrites the earlier one.
        while (m.find()) {
            result.put(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(6)));
        }
        if (result.isEmpty()) {
            throw new IOException("could not parse stats");
        }
        return new PlayerStats(result);
    }

    /**
     * @returns
     * 	Stats of Runescape player sourced from the hiscores index_lite API
     */
    public static PlayerStats indexLite(String username) throws IOException {
        String html = FileContents("http://hiscore.runescape.com/index_lite.ws?player=" + URLEncoder.encode(String.valueOf(username), "UTF-8"));
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
        // Each line is one hiscores entry. Its index becomes the skill key, and the second
        // comma-separated field is taken as the level.
        String[] lines = html.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].split(",");
            result.put(i, Integer.parseInt(parts[1]));
        }
        return new PlayerStats(result);
    }

    /**
     * @returns
     * Combat level presented as a double
     */
    public static double combat_lvl(int attack, int strength, int defence, int hitpoints, int ranged, int prayer, int magic, int summoning, boolean without_summoning) {
        int defence_part = defence * 100;
        int hitpoints_part = hitpoints * 100;
        // Prayer and summoning each count only half their level, rounded down. For example, 99
        // gives 49 × 100 = 4900.
        int prayer_part = (int) (Math.floor((prayer / 2.0)) * 100.0);
        int summoning_part = (int) (Math.floor((summoning / 2.0)) * 100.0);

        // combat_level formula
        double base = (double) (defence_part + hitpoints_part + prayer_part + summoning_part) / 400;
        double base_no_summoning = (double) (defence_part + hitpoints_part + prayer_part) / 400;
        double melee = (double) (((attack * 130) + (strength * 130))) / 400;
        // An odd level loses 65 before dividing. For example, ranged 99 gives (19305 − 65) / 400 =
        // 48.1.
        double range = (double) ((ranged % 2 == 0 ? ranged * 195 : (ranged * 195) - 65)) / 400;
        double mage = (double) ((magic % 2 == 0 ? magic * 195 : (magic * 195) - 65)) / 400;
        // Only the strongest of melee, ranged and magic is counted.
        double strongest_style = Math.max(melee, (Math.max(range, mage)));

        if (without_summoning) {
            return base_no_summoning + strongest_style;
        } else {
            return base + strongest_style;
        }
    }

    /**
     * Read contents of an external web file as a String
     *
     * @param adr
     * URL of file
     * @returns
     * String containing contents of web file
     */
    public static String FileContents(String adr) throws IOException {
        URL url = new URL(adr);
        URLConnection con = url.openConnection();
        // Connect and read timeouts are each 3 seconds. A timeout surfaces as an IOException to
        // the caller.
        con.setConnectTimeout(3000);
        con.setReadTimeout(3000);
        StringBuilder sb = new StringBuilder();
        // Create scanner to read web file
        Scanner scanner = new Scanner(con.getInputStream());
        // Loop thrugh the Scanner adding each line to StringBuilder
        while (scanner.hasNextLine()) {
            // Line breaks are normalised to "\n", which indexLite relies on when it splits the
            // response.
            sb.append(scanner.nextLine()).append("\n");
        }
        scanner.close();
        if (scanner.ioException() != null) {
            throw scanner.ioException();
        }
        return sb.toString();
    }
}
