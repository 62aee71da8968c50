/*
 * Parses two XML strings, timeFace and timeNormalFace, into clock face objects that hold
 * positioned drawing elements, on top of the settings inherited from CommonConfigBean. parserFace
 * reads each string with a pull parser and looks only at the attributes of the root tag of the
 * expected name, a TimeFace or TimeNormalFace tag. Each attribute describes one element as
 * comma-separated values. The results land in the inherited timeFaceInstance and
 * timeNormalFaceInstance, so callers must set the strings before calling parserFace and read those
 * fields afterwards. The inherited clear() disposes of both faces.
 */
package com.free.launcher3d.bean;

import android.text.TextUtils;
import android.util.Xml;

import com.free.launcher3d.clockview.element.BitmapConsumer;
import com.free.launcher3d.clockview.element.ClockElement;
import com.free.launcher3d.clockview.element.DateElement;
import com.free.launcher3d.clockview.element.WeatherElement;
import com.free.launcher3d.clockview.element.WeatherIconElement;
import com.free.launcher3d.clockview.element.WeekElement;
import com.free.launcher3d.clockview.texture.BitmapFace;
import com.free.launcher3d.clockview.texture.BitmapFaceAlt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 3D Clock Config Bean
 *
 */
public class ClockConfigBean extends CommonConfigBean {


    public int isNewClock = 0;
    //////////////////////////////////////////////////////////////
    //for Clock view
    public String timeFace;
    //for Clock view
    public String timeNormalFace;
    //////////////////////////////////////////////
    //for Clock view
    public String datecolor;
    //for Clock view
    public int datesize;
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    ///////////////////////////////////////////////////////////////
    //for Clock view
    public int bpaddingTop;
    //for Clock view
    public int bpaddingBottom;
    //for Clock view
    public int bpaddingLeft;
    //for Clock view
    public int bpaddingRight;
    //////////////////////////////////////////////////////////////
    //for Clock view
    public int tpaddingTop;
    //for Clock view
    public int tpaddingBottom;
    //for Clock view
    public int tpaddingLeft;
    //for Clock view
    public int tpaddingRight;


    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    /**
     * Multiplier applied to every size and position read from the XML, with the result truncated
     * to int. It starts at 1, so values pass through unchanged: a width of "120" gives 120, while
     * a scale of 1.5 would give 180 and "7" would give 10.
     */
    private float scale = 1;

    /**
     * Parses the two face strings one after the other, and each is skipped when null or empty. A
     * malformed XML string is caught here, but a bad number or too few comma values throws
     * NumberFormatException or ArrayIndexOutOfBoundsException out of this method, because only
     * XmlPullParserException and IOException are caught.
     */
    public void parserFace() {
        if (!TextUtils.isEmpty(timeFace)) {
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            // Turns the string into a byte stream for the parser. Building and parsing are done
            // fresh on each call, so calling twice builds new face objects and assigns them.
            InputStream is = new ByteArrayInputStream(timeFace.getBytes());

            try {
                parser.setInput(is, "UTF-8"); //设置输入流 并指明编码方式

                int eventType = parser.getEventType();
                // Walks every event up to END_DOCUMENT. Only START_TAG events do any work, so
                // text, end tags and whitespace just fall through to parser.next().
                while (eventType != XmlPullParser.END_DOCUMENT) {


                    // getName() is only guaranteed for tag events and can be null for others. That
                    // is harmless here, because tagName is only dereferenced inside the START_TAG
                    // case.
                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (tagName.equals("TimeFace")) {
                                // Each matching TimeFace tag builds a new face and assigns it to
                                // the field, so if a document held several such tags, the field
                                // would end up holding the last one.
                                timeFaceInstance = new BitmapFace();
                                BitmapConsumer bc = new BitmapConsumer();
                                // The consumer is attached before it is filled. Its width, height
                                // and elements are then set through the same object reference, so
                                // the face sees everything added in the attribute loop below.
                                timeFaceInstance.source = bc;
                                // Attributes are handled in the order the parser reports them. Any
                                // attribute name not checked below is silently ignored.
                                int attributeCount = parser.getAttributeCount();
                                for (int i = 0; i < attributeCount; i++) {
                                    String attributeName = parser.getAttributeName(i);
                                    String attributeValue = parser.getAttributeValue(i);
                                    if (attributeName.equals("name")) {
                                        timeFaceInstance.name = attributeValue;
                                    } else if (attributeName.equals("objectName")) {
                                        timeFaceInstance.objectName = attributeValue;
                                    } else if (attributeName.equals("width")) {
                                        // The face size is scaled like the element coordinates.
                                        // For example, width="200" with scale 1 gives bc.width
                                        // 200.
                                        bc.width = (int) (Integer.parseInt(attributeValue) * scale);
                                    } else if (attributeName.equals("height")) {
                                        bc.height = (int) (Integer.parseInt(attributeValue) * scale);
                                    }
                                    else if (attributeName.equals("weatherIcon") || attributeName.equals("weather") || attributeName.equals("week") || attributeName.equals("date") || attributeName.equals("bg")
                                            || attributeName.equals("time1") || attributeName.equals("time2") || attributeName.equals("dot")
                                            || attributeName.equals("time3") || attributeName.equals("time4")) {

                                        // The element class depends on the attribute name: date,
                                        // week, weather and weatherIcon each get a dedicated
                                        // subclass, and bg, time1 to time4 and dot share the plain
                                        // ClockElement.
                                        ClockElement lastElement = null;
                                        if (attributeName.equals("date")) {
                                            lastElement = new DateElement();
                                        } else if (attributeName.equals("week")) {
                                            lastElement = new WeekElement();
                                        } else if (attributeName.equals("weather")) {
                                            lastElement = new WeatherElement();
                                        } else if (attributeName.equals("weatherIcon")) {
                                            lastElement = new WeatherIconElement();
                                        } else {
                                            lastElement = new ClockElement();
                                        }

                                        // The value must hold at least eight fields: path, color,
                                        // x, y, width, height, antiAlias, useFont, then an
                                        // optional letterSpacing. String.split drops trailing
                                        // empty strings, so "a.png,#fff,1,2,3,4,true," yields only
                                        // seven parts and the read of value[7] throws.
                                        String[] value = attributeValue.split(",");

                                        // bitmap id by attribute name
                                        switch (attributeName) {
                                            case "bg":
                                                lastElement.bitmapId = 0;
                                                break;
                                            case "time1":
                                                lastElement.bitmapId = 1;
                                                break;
                                            case "time2":
                                                lastElement.bitmapId = 2;
                                                break;
                                            case "dot":
                                                lastElement.bitmapId = 3;
                                                break;
                                            case "time3":
                                                lastElement.bitmapId = 4;
                                                break;
                                            case "time4":
                                                lastElement.bitmapId = 5;
                                                break;
                                            case "date":
                                                lastElement.bitmapId = 6;
                                                break;
                                            case "week":
                                                lastElement.bitmapId = 7;
                                                break;
                                            case "weather":
                                                lastElement.bitmapId = 8;
                                                break;
                                            case "weatherIcon":
                                                lastElement.bitmapId = 9;
                                                break;
                                            default:
                                                break;
                                        }


                                        // Path and color are kept as raw strings, and nothing here
                                        // checks them. Fields 2 to 5 must be plain integers,
                                        // because Integer.parseInt rejects spaces and decimals.
                                        lastElement.path = value[0];
                                        lastElement.color = value[1];
                                        // Example: "bg.png,#000000,10,20,100,50,true,false" gives
                                        // x 10, y 20, width 100 and height 50 at scale 1.
                                        lastElement.x = (int) (Integer.parseInt(value[2]) * scale);
                                        lastElement.y = (int) (Integer.parseInt(value[3]) * scale);
                                        lastElement.width = (int) (Integer.parseInt(value[4]) * scale);
                                        lastElement.height = (int) (Integer.parseInt(value[5]) * scale);
                                        // contains() is case-sensitive, so "true" and " true" both
                                        // count as true, while "True" and "1" give false.
                                        lastElement.antiAlias = value[6].contains("true");
                                        lastElement.useFont = value[7].contains("true");
                                        // optional ninth value
                                        lastElement.letterSpacing = 8 < value.length ? value[8] : "";
                                        // Elements are appended in attribute order, so the drawing
                                        // order, if the consumer follows it, comes from the
                                        // attribute order in the XML.
                                        bc.addElement(lastElement);
                                    }


                                }
                            }
                            break;
                    }

                    // Advancing happens at the bottom of the loop, so the first event,
                    // START_DOCUMENT from getEventType(), is examined once before moving on.
                    eventType = parser.next();
                }


                // Closing a ByteArrayInputStream has no effect, so skipping this line when an
                // exception is thrown holds no resource.
                is.close();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // malformed XML: the face built so far is released, not kept half-built
                if (timeFaceInstance != null) {
                    timeFaceInstance.dispose();
                    timeFaceInstance = null;
                }
            } catch (IOException e) {
                // An IOException is only logged, and whatever face was assigned before it stays in
                // the field.
                e.printStackTrace();
            }
        }


        // Same procedure as above, but for the TimeNormalFace tag, producing a BitmapFaceAlt. The
        // element mapping is narrower here.
        if (!TextUtils.isEmpty(timeNormalFace)) {
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            InputStream is = new ByteArrayInputStream(timeNormalFace.getBytes());

            try {
                parser.setInput(is, "UTF-8"); //设置输入流 并指明编码方式

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {


                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The tag name must match exactly and is case-sensitive. A string
                            // whose root is TimeFace leaves timeNormalFaceInstance untouched.
                            if (tagName.equals("TimeNormalFace")) {
                                timeNormalFaceInstance = new BitmapFaceAlt();
                                BitmapConsumer bc = new BitmapConsumer();
                                timeNormalFaceInstance.source = bc;
                                int attributeCount = parser.getAttributeCount();
                                for (int i = 0; i < attributeCount; i++) {
                                    String attributeName = parser.getAttributeName(i);
                                    String attributeValue = parser.getAttributeValue(i);
                                    if (attributeName.equals("name")) {
                                        timeNormalFaceInstance.name = attributeValue;
                                    } else if (attributeName.equals("objectName")) {
                                        timeNormalFaceInstance.objectName = attributeValue;
                                    } else if (attributeName.equals("width")) {
                                        bc.width = (int) (Integer.parseInt(attributeValue) * scale);
                                    } else if (attributeName.equals("height")) {
                                        bc.height = (int) (Integer.parseInt(attributeValue) * scale);
                                    }
                                    else if (attributeName.equals("weather") || attributeName.equals("week") || attributeName.equals("date") || attributeName.equals("bg")
                                            || attributeName.equals("time1") || attributeName.equals("time2") || attributeName.equals("dot")
                                            || attributeName.equals("time3") || attributeName.equals("time4")) {

                                        // weatherIcon is not in the accepted list for this face,
                                        // so that attribute is ignored on a TimeNormalFace tag,
                                        // and WeatherIconElement is never created here.
                                        ClockElement lastElement = null;
                                        if (attributeName.equals("date")) {
                                            lastElement = new DateElement();
                                        } else if (attributeName.equals("week")) {
                                            lastElement = new WeekElement();
                                        } else if (attributeName.equals("weather")) {
                                            lastElement = new WeatherElement();
                                        } else {
                                            lastElement = new ClockElement();
                                        }

                                        // Same eight-required-field layout as in the TimeFace
                                        // branch, with the same trailing-empty rule from split.
                                        String[] value = attributeValue.split(",");

                                        // bitmap id by attribute name; date, week and weather keep the default
                                        switch (attributeName) {
                                            case "bg":
                                                lastElement.bitmapId = 0;
                                                break;
                                            case "time1":
                                                lastElement.bitmapId = 1;
                                                break;
                                            case "time2":
                                                lastElement.bitmapId = 2;
                                                break;
                                            case "dot":
                                                lastElement.bitmapId = 3;
                                                break;
                                            case "time3":
                                                lastElement.bitmapId = 4;
                                                break;
                                            case "time4":
                                                lastElement.bitmapId = 5;
                                                break;
                                            default:
                                                break;
                                        }


                                        // Values are read exactly as in the TimeFace branch, so a
                                        // face string can share element definitions between the
                                        // two tags.
                                        lastElement.path = value[0];
                                        lastElement.color = value[1];
                                        lastElement.x = (int) (Integer.parseInt(value[2]) * scale);
                                        lastElement.y = (int) (Integer.parseInt(value[3]) * scale);
                                        lastElement.width = (int) (Integer.parseInt(value[4]) * scale);
                                        lastElement.height = (int) (Integer.parseInt(value[5]) * scale);
                                        lastElement.antiAlias = value[6].contains("true");
                                        lastElement.useFont = value[7].contains("true");
                                        // optional ninth value
                                        lastElement.letterSpacing = 8 < value.length ? value[8] : "";

                                        // Added to this face's own consumer, which is separate
                                        // from the one built for timeFaceInstance.
                                        bc.addElement(lastElement);
                                    }


                                }
                            }
                            break;
                    }

                    eventType = parser.next();
                }


                is.close();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // malformed XML: the face built so far is released, not kept half-built
                if (timeNormalFaceInstance != null) {
                    timeNormalFaceInstance.dispose();
                    timeNormalFaceInstance = null;
                }
            } catch (IOException e) {
                // As above, an IOException is only logged and the face assigned so far stays in
                // place.
                e.printStackTrace();
            }
        }


    }


}
