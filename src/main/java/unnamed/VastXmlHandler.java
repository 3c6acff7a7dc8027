/*
 * Builds an in-memory VAST ad tree from SAX callbacks. startElement pushes a fresh model object
 * onto nodes for each container element it knows, records every element's attributes on
 * attributeStack, and characters collects element text. endElement pops the matching container and
 * passes it to an ElementFinisher built with this handler; for leaf elements it looks at the
 * container on top of nodes and applies a TextSetter or SwitchDispatcher carrying the trimmed text
 * or a small value object. startDocument resets the buffers, document and parseError, so one
 * handler can serve several parses.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public final class VastXmlHandler extends DefaultHandler {

    /**
     * Text received since the most recent startElement; a leaf element's content is therefore only
     * its own characters, not those of earlier siblings.
     */
    public final StringBuilder text = new StringBuilder();
    /**
     * Stack of open container model objects; elements without a case in startElement push nothing,
     * so a child's lookup sees through elements such as a MediaFiles list to the Linear beneath.
     */
    public final ArrayDeque<Object> nodes = new ArrayDeque<>();
    /**
     * One attribute copy per open element, pushed for every start tag including unknown ones, so
     * it stays in step with element nesting and endElement gets the set for its own tag.
     */
    public final ArrayDeque<AttributesImpl> attributeStack = new ArrayDeque<>();

    public VastDocument document;
    /**
     * Last error reported through error or fatalError; null after startDocument until one occurs.
     */
    public SAXParseException parseError;

    /**
     * Reads a case-insensitive boolean attribute: "TRUE" gives Boolean.TRUE, "false" gives
     * Boolean.FALSE, and a missing attribute or other text such as "1" gives null, so absent and
     * unreadable values look the same.
     */
    public static Boolean parseBoolean(Attributes attributes, String key) {
        String value = attributes.getValue(key);
        return "true".equalsIgnoreCase(value) ? Boolean.TRUE : "false".equalsIgnoreCase(value) ? Boolean.FALSE : null;
    }

    /**
     * Wraps the top node in an OptionalValue when it is an instance of type, otherwise returns an
     * empty one; the stack is left as it is, which suits leaf elements that only add to their
     * container.
     */
    public final OptionalValue peekOfType(Class<?> type) {
        return !nodes.isEmpty() && type.isInstance(nodes.peek()) ? new OptionalValue(type.cast(nodes.peek())) : OptionalValue.empty();
    }

    /**
     * Like peekOfType but removes the top node, and only when it matches; for example a Companion
     * start tag lacking width or height pushes nothing, so its end tag finds a CompanionAdList on
     * top, gets an empty result and pops nothing.
     */
    public final OptionalValue popOfType(Class<?> type) {
        return !nodes.isEmpty() && type.isInstance(nodes.peek()) ? new OptionalValue(type.cast(nodes.pop())) : OptionalValue.empty();
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // A parser may deliver one element's text in several chunks, so they are appended rather
        // than assigned.
        text.append(ch, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
        // Buffers are emptied at the end, while document and parseError are kept so the caller can
        // read them after the parse returns.
        text.setLength(0);
        nodes.clear();
        attributeStack.clear();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Surrounding whitespace, such as newlines around a URL, is removed before the text is
        // used.
        String content = text.toString().trim();
        AttributesImpl attributes = attributeStack.poll();
        // An end tag with no recorded start leaves nothing to do.
        if (attributes == null) return;

        OptionalValue optional;
        Consumer consumer;

        // Container elements pop their own node and hand it to an ElementFinisher; leaf elements
        // peek at the enclosing container and update it. Where a child may belong to two container
        // types, the code writes directly to one when it is on top and routes the consumer to the
        // other, so only whichever is actually on top receives the value.
        switch (qName) {
            case "VAST":
                optional = popOfType(Vast.class);
                consumer = new ElementFinisher(this, 8);
                break;

            case "Ad":
                optional = popOfType(Ad.class);
                consumer = new ElementFinisher(this, 9);
                break;

            case "InLine":
                optional = popOfType(InLineAd.class);
                consumer = new ElementFinisher(this, 4);
                break;

            case "Wrapper":
                optional = popOfType(Wrapper.class);
                consumer = new ElementFinisher(this, 0);
                break;

            case "Creative":
                optional = popOfType(Creative.class);
                consumer = new ElementFinisher(this, 6);
                break;

            case "Linear":
                optional = popOfType(Linear.class);
                consumer = new ElementFinisher(this, 2);
                break;

            case "MediaFile":
                String type = attributes.getValue("type");
                String delivery = attributes.getValue("delivery");
                // A MediaFile lacking either the type or the delivery attribute is dropped
                // entirely.
                if (type == null || delivery == null) return;
                MediaFileData mediaFile = new MediaFileData(delivery, type, content);
                mediaFile.width = attributes.getValue("width");
                mediaFile.height = attributes.getValue("height");
                mediaFile.codec = attributes.getValue("codec");
                mediaFile.id = attributes.getValue("id");
                mediaFile.bitrate = attributes.getValue("bitrate");
                mediaFile.minBitrate = attributes.getValue("minBitrate");
                mediaFile.maxBitrate = attributes.getValue("maxBitrate");
                mediaFile.scalable = parseBoolean(attributes, "scalable");
                mediaFile.maintainAspectRatio = parseBoolean(attributes, "maintainAspectRatio");
                mediaFile.apiFramework = attributes.getValue("apiFramework");
                MediaFile media = new MediaFile(mediaFile);
                // Peek, not pop: the Linear stays open for further media files and for its own end
                // tag.
                optional = peekOfType(Linear.class);
                consumer = new SwitchDispatcher(6, media);
                break;

            case "CompanionAds":
                optional = popOfType(CompanionAdList.class);
                consumer = new ElementFinisher(this, 1);
                break;

            case "Companion":
                optional = popOfType(CompanionAd.class);
                consumer = new ElementFinisher(this, 7);
                break;

            case "NonLinear":
                optional = popOfType(NonLinearAd.class);
                consumer = new ElementFinisher(this, 5);
                break;

            case "VideoClicks":
                // VideoClicks pops a Group, the same type that ClickThrough, ClickTracking and
                // CustomClick peek for.
                optional = popOfType(Group.class);
                consumer = new ElementFinisher(this, 3);
                break;

            case "IFrameResource":
                // Each IFrameResource, StaticResource and HTMLResource goes to a NonLinearAd
                // directly or to a CompanionAd through the consumer, whichever is the current top
                // node.
                NonLinearAd nonLinearAd = (NonLinearAd) peekOfType(NonLinearAd.class).value;
                if (nonLinearAd != null) nonLinearAd.iframeResource = content;
                optional = peekOfType(CompanionAd.class);
                consumer = new TextSetter(content, 5);
                break;

            case "StaticResource":
                String creativeType = attributes.getValue("creativeType");
                // A StaticResource without creativeType is skipped for both NonLinear and
                // Companion parents.
                if (creativeType == null) return;
                ElementData staticResourceData = new ElementData(creativeType, content);
                StaticResource resource = new StaticResource(staticResourceData);
                NonLinearAd nonLinearAd1 = (NonLinearAd) peekOfType(NonLinearAd.class).value;
                if (nonLinearAd1 != null) nonLinearAd1.staticResource = resource;
                optional = peekOfType(CompanionAd.class);
                consumer = new SwitchDispatcher(8, resource);
                break;

            case "HTMLResource":
                NonLinearAd nonLinearAd2 = (NonLinearAd) peekOfType(NonLinearAd.class).value;
                if (nonLinearAd2 != null) nonLinearAd2.htmlResource = content;
                optional = peekOfType(CompanionAd.class);
                consumer = new TextSetter(content, 10);
                break;

            case "VASTAdTagURI":
                optional = peekOfType(Wrapper.class);
                consumer = new TextSetter(content, 6);
                break;

            case "AdSystem":
                ElementData info = new ElementData(content);
                info.version = attributes.getValue("version");
                AdSystem adSystem = new AdSystem(info);
                Wrapper wrapper = (Wrapper) peekOfType(Wrapper.class).value;
                // The AdSystem object is set directly on a Wrapper on top, otherwise handed to an
                // InLineAd through the dispatcher.
                if (wrapper != null) wrapper.adSystem = adSystem;
                optional = peekOfType(InLineAd.class);
                consumer = new SwitchDispatcher(7, adSystem);
                break;

            case "AdTitle":
                optional = peekOfType(InLineAd.class);
                consumer = new TextSetter(content, 13);
                break;

            case "Duration":
                optional = peekOfType(Linear.class);
                consumer = new TextSetter(content, 9);
                break;

            case "Description":
                optional = peekOfType(InLineAd.class);
                consumer = new TextSetter(content, 2);
                break;

            case "Impression":
                Channel impressionData = new Channel();
                impressionData.url = content;
                impressionData.id = attributes.getValue("id");
                Impression impression = new Impression(impressionData);
                InLineAd inline = (InLineAd) peekOfType(InLineAd.class).value;
                // An impression goes into the InLineAd's list here, while a Wrapper on top
                // receives it through the dispatcher instead.
                if (inline != null) inline.impressions.add(impression);
                optional = peekOfType(Wrapper.class);
                consumer = new SwitchDispatcher(10, impression);
                break;

            case "Error":
                ErrorUrl errorUrl = new ErrorUrl(content);
                ErrorTracker errorTracker = new ErrorTracker(errorUrl);
                InLineAd inLineAd = (InLineAd) peekOfType(InLineAd.class).value;
                if (inLineAd != null) inLineAd.errors.add(errorTracker);
                optional = peekOfType(Wrapper.class);
                consumer = new SwitchDispatcher(9, errorTracker);
                break;

            case "Tracking":
                String event = attributes.getValue("event");
                // Tracking entries need an event attribute; they go to a Linear's trackingEvents
                // or through the dispatcher to a CompanionAd.
                if (event == null) return;
                TrackerData trackerData = new TrackerData(event, content, 2);
                TrackingEntry trackingEntry = new TrackingEntry(trackerData);
                Linear linear = (Linear) peekOfType(Linear.class).value;
                if (linear != null) linear.trackingEvents.add(trackingEntry);
                optional = peekOfType(CompanionAd.class);
                consumer = new SwitchDispatcher(5, trackingEntry);
                break;

            case "ClickTracking":
                optional = peekOfType(Group.class);
                consumer = new TextSetter(content, 8);
                break;

            case "ClickThrough":
                optional = peekOfType(Group.class);
                consumer = new TextSetter(content, 7);
                break;

            case "CustomClick":
                optional = peekOfType(Group.class);
                consumer = new TextSetter(content, 3);
                break;

            case "NonLinearClickTracking":
                optional = peekOfType(NonLinearAd.class);
                consumer = new TextSetter(content, 12);
                break;

            case "NonLinearClickThrough":
                optional = peekOfType(NonLinearAd.class);
                consumer = new TextSetter(content, 14);
                break;

            case "CompanionClickThrough":
                optional = peekOfType(CompanionAd.class);
                consumer = new TextSetter(content, 4);
                break;

            case "CompanionClickTracking":
                optional = peekOfType(CompanionAd.class);
                consumer = new TextSetter(content, 11);
                break;

            default:
                // Unrecognised end tags, including those of elements like Creatives, change
                // nothing.
                return;
        }
        // The consumer is applied through the lookup's ifPresent, so when the expected container
        // is not on top the element's data is discarded.
        optional.ifPresent(consumer);
    }

    @Override
    public final void error(SAXParseException exception) {
        // Only the most recent error is kept; a later call overwrites an earlier one.
        parseError = exception;
    }

    @Override
    public final void fatalError(SAXParseException exception) {
        // Unlike the DefaultHandler default, which throws, the fatal error is only recorded, so
        // the caller must check parseError after the parse.
        parseError = exception;
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        // Clearing here as well as in endDocument covers a previous parse that stopped before
        // endDocument ran.
        text.setLength(0);
        nodes.clear();
        attributeStack.clear();
        document = null;
        parseError = null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attr) {
        // Resetting here drops text between sibling elements and any parent text before this
        // child.
        text.setLength(0);
        // SAX allows the parser to reuse the Attributes object after this callback returns, so a
        // copy is kept for endElement.
        AttributesImpl atts = new AttributesImpl(attr);
        attributeStack.push(atts);

        switch (qName) {
            case "VAST":
                String attributeValue = attr.getValue("version");
                // A VAST tag without a version attribute gets an empty version string rather than
                // null.
                String ver = attributeValue == null ? "" : attributeValue;
                Vast vast = new Vast();
                vast.ads = new ArrayList<>();
                vast.version = ver;
                nodes.push(vast);
                break;

            case "Ad":
                nodes.push(new Ad());
                break;

            case "InLine":
                InLineAd inLineAd = new InLineAd();
                inLineAd.creatives = new ArrayList<>();
                inLineAd.impressions = new ArrayList<>();
                inLineAd.errors = new ArrayList<>();
                nodes.push(inLineAd);
                break;

            case "Wrapper":
                Wrapper wrapper = new Wrapper();
                wrapper.creatives = new ArrayList<>();
                wrapper.impressions = new ArrayList<>();
                wrapper.errors = new ArrayList<>();
                nodes.push(wrapper);
                break;

            case "Creative":
                Creative creative = new Creative();
                creative.adId = attr.getValue("adId");
                creative.sequence = attr.getValue("sequence");
                nodes.push(creative);
                break;

            case "Linear":
                Linear linear = new Linear();
                linear.trackingEvents = new ArrayList<>();
                linear.mediaFiles = new ArrayList<>();
                nodes.push(linear);
                break;

            case "NonLinear":
                NonLinearAd nonLinearAd = new NonLinearAd();
                nonLinearAd.trackers = new ArrayList<>();
                nonLinearAd.width = attr.getValue("width");
                nonLinearAd.height = attr.getValue("height");
                nonLinearAd.expandedWidth = attr.getValue("expandedWidth");
                nonLinearAd.expandedHeight = attr.getValue("expandedHeight");
                nonLinearAd.scalable = parseBoolean(attr, "scalable");
                nonLinearAd.maintainAspectRatio = parseBoolean(attr, "maintainAspectRatio");
                nonLinearAd.minSuggestedDuration = attr.getValue("minSuggestedDuration");
                nonLinearAd.apiFramework = attr.getValue("apiFramework");
                nodes.push(nonLinearAd);
                break;

            case "Companion":
                String width = attr.getValue("width");
                String height = attr.getValue("height");
                // The attributes were already pushed above, so returning here keeps attributeStack
                // balanced while no CompanionAd is created.
                if (width == null || height == null) return;
                CompanionAd companionAd = new CompanionAd(width, height);
                companionAd.id = attr.getValue("id");
                companionAd.assetWidth = attr.getValue("assetWidth");
                companionAd.assetHeight = attr.getValue("assetHeight");
                companionAd.expandedWidth = attr.getValue("expandedWidth");
                companionAd.expandedHeight = attr.getValue("expandedHeight");
                companionAd.apiFramework = attr.getValue("apiFramework");
                companionAd.adSlotId = attr.getValue("adSlotID");
                nodes.push(companionAd);
                break;

            case "CompanionAds":
                nodes.push(new CompanionAdList());
                break;

            case "VideoClicks":
                Group group = new Group();
                group.clickTrackings = new ArrayList<>();
                group.customClicks = new ArrayList<>();
                nodes.push(group);
        }
    }
}
