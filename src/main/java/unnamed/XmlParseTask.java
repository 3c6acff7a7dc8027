/*
 * Defers one parse step over an XmlPullParser to a static method of rh0, chosen by kind, and
 * returns whatever that method returns.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParseTask implements LoadOutcome {
    public final int kind;
    public final XmlPullParser parser;
    public final com.inmobi.media.rh0 owner;

    public XmlParseTask(XmlPullParser xmlPullParser, com.inmobi.media.rh0 owner, int i) {
        this.kind = i;
        this.parser = xmlPullParser;
        this.owner = owner;
    }

    @Override // unnamed.LoadOutcome
    public final Object invoke() {
        int i = this.kind;
        com.inmobi.media.rh0 owner = this.owner;
        XmlPullParser xmlPullParser = this.parser;
        // Kinds 0 to 6 go to d, b, h, e, f, a and c in that order; any other kind, negatives
        // included, goes to g.
        switch (i) {
            case 0:
                return com.inmobi.media.rh0.d(xmlPullParser, owner);
            case 1:
                return com.inmobi.media.rh0.b(xmlPullParser, owner);
            case 2:
                return com.inmobi.media.rh0.h(xmlPullParser, owner);
            case 3:
                return com.inmobi.media.rh0.e(xmlPullParser, owner);
            case 4:
                return com.inmobi.media.rh0.f(xmlPullParser, owner);
            case 5:
                return com.inmobi.media.rh0.a(xmlPullParser, owner);
            case 6:
                return com.inmobi.media.rh0.c(xmlPullParser, owner);
            default:
                return com.inmobi.media.rh0.g(xmlPullParser, owner);
        }
    }
}
