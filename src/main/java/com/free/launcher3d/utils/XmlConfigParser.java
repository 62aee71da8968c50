/*
 * Turns downloaded XML files into beans by reflection. parse loads a file's root element, and fill
 * copies its attributes onto fields of the same name. The public methods pick the bean: a config
 * takes the root's attributes, and a theme list makes one WallpaperThemeBean per theme element.
 * Every failure is printed and returned as null rather than thrown.
 */
package com.free.launcher3d.utils;

import com.free.launcher3d.bean.ClockConfigBean;
import com.free.launcher3d.bean.IconConfigBean;
import com.free.launcher3d.bean.WallpaperConfigBean;
import com.free.launcher3d.bean.WallpaperThemeBean;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads the downloaded configs and theme lists. A config is its root element's attributes, each
 * named as a field of the bean; a theme list is its theme elements, whose attributes are named as
 * WallpaperThemeBean's fields. A missing or malformed file gives null.
 */
public class XmlConfigParser {

    public static ClockConfigBean parseClockConfig(String path) {
        Element root = parse(path);
        // A root with an attribute value that can't be parsed also gives null, and the face fields
        // are then skipped.
        ClockConfigBean bean = root == null ? null : fill(new ClockConfigBean(), root);
        if (bean != null) {
            // TimeFace and TimeNormalFace are kept as XML text, and parserFace runs only after
            // both are set.
            bean.timeFace = elementText(root, "TimeFace");
            bean.timeNormalFace = elementText(root, "TimeNormalFace");
            bean.parserFace();
        }
        return bean;
    }

    public static IconConfigBean parseIconConfig(String path) {
        Element root = parse(path);
        return root == null ? null : fill(new IconConfigBean(), root);
    }

    public static WallpaperConfigBean parseWallpaperConfig(String path) {
        Element root = parse(path);
        return root == null ? null : fill(new WallpaperConfigBean(), root);
    }

    /**
     * The four theme lists share one format and one parser.
     */
    public static List<WallpaperThemeBean> parseClockThemes(String path) {
        return parseThemes(path);
    }

    public static List<WallpaperThemeBean> parseIconThemes(String path) {
        return parseThemes(path);
    }

    public static List<WallpaperThemeBean> parseLiveWallpapers(String path) {
        return parseThemes(path);
    }

    public static List<WallpaperThemeBean> parseNewThemes(String path) {
        return parseThemes(path);
    }

    private static List<WallpaperThemeBean> parseThemes(String path) {
        Element root = parse(path);
        if (root == null) {
            return null;
        }
        List<WallpaperThemeBean> themes = new ArrayList<>();
        // Searches every descendant, in document order, not only the root's direct children.
        NodeList nodes = root.getElementsByTagName("theme");
        for (int i = 0; i < nodes.getLength(); i++) {
            WallpaperThemeBean theme = fill(new WallpaperThemeBean(), (Element) nodes.item(i));
            // One bad theme discards the whole list, while a file with no theme elements gives an
            // empty list.
            if (theme == null) {
                return null;
            }
            themes.add(theme);
        }
        return themes;
    }

    private static Element parse(String path) {
        try {
            File file = new File(path);
            // A missing path or a directory gives null without an exception.
            return file.isFile()
                    ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement()
                    : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets each attribute on the bean's field of that name; attributes without a field are
     * skipped. A value that does not fit its field gives null.
     */
    private static <T> T fill(T bean, Element element) {
        NamedNodeMap attributes = element.getAttributes();
        try {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                // The field may be inherited, i.e. declared in a superclass of the bean.
                Field field = findField(bean.getClass(), attribute.getNodeName());
                if (field == null) {
                    continue;
                }
                // Lets private fields be written.
                field.setAccessible(true);
                String value = attribute.getNodeValue().trim();
                Class<?> type = field.getType();
                if (type == int.class) {
                    // Example: code="3" sets 3, while code="x" throws NumberFormatException and
                    // the whole bean becomes null.
                    field.setInt(bean, Integer.parseInt(value));
                } else if (type == float.class) {
                    field.setFloat(bean, Float.parseFloat(value));
                } else if (type == boolean.class) {
                    // Only "true" and "1" count as true; "yes" or "TRUE" give false.
                    field.setBoolean(bean, "true".equals(value) || "1".equals(value));
                } else if (type == String.class) {
                    // String fields keep the raw value, untrimmed, unlike the parsed types; fields
                    // of any other type are left unset.
                    field.set(bean, attribute.getNodeValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    private static Field findField(Class<?> type, String name) {
        // Walks up to Object, and the nearest declaring class wins.
        for (; type != null; type = type.getSuperclass()) {
            try {
                return type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The first element of that name, as XML text, or null.
     */
    private static String elementText(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return null;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter text = new StringWriter();
            // Serialises the element itself, tags and children included, so the result is markup
            // rather than the element's text content.
            transformer.transform(new DOMSource(nodes.item(0)), new StreamResult(text));
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
