/*
 * Holds one promoted app's name and package id. getApps reads the list afresh from a classpath
 * resource beside this class on every call and keeps the lines in file order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** A promoted app, listed in the app's promo_apps.txt resource as a name and a package id, tab-separated. */
public class PromoApp {
    private final String name;
    private final String packageId;

    PromoApp(String name, String packageId) {
        this.name = name;
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public static ArrayList<PromoApp> getApps() {
        ArrayList<PromoApp> apps = new ArrayList<PromoApp>();
        // A resource name without a leading slash is looked up in PromoApp's own package. If the
        // resource is missing the stream is null, the reader's constructor throws, and the catch
        // returns an empty list.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PromoApp.class.getResourceAsStream("promo_apps.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                // Lines that do not split into exactly two fields are skipped, such as blank lines
                // or lines with extra tabs; a line like "name\t" also splits into one field,
                // because split drops trailing empty strings.
                if (fields.length == 2) {
                    apps.add(new PromoApp(fields[0], fields[1]));
                }
            }
        } catch (Exception e) {
            // If reading fails partway, the list keeps the entries parsed so far.
            e.printStackTrace();
        }
        return apps;
    }
}
