package com.ibm.xml.parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class XmlParser {

    private boolean processExternalDtd;
    private EntityTracker entityTracker;
    private boolean stopped;
    private int includeDepth;
    private int contentParenDepth;
    private ContentParticle mixedContent;
    private Vector enumerationNotations;
    private Vector idRefs;
    private boolean warnNoDoctypeDecl;
    private boolean warnNoXmlDecl;
    private boolean warnRedefinedEntity;
    private boolean processNamespace;
    private Vector noRequiredAttributeHandlers;
    private Hashtable elementHandlers;
    private Vector piHandlers;
    private Vector preRootHandlers;
    private TagHandler tagHandler;
    private ErrorHandler errorHandler;
    private ResourceBundle messages;
    private static final String ALL_ELEMENTS_KEY = " ALL ";
    ParserHelper helper;
    int readerBufferSize;
    ReferenceHandler referenceHandler;
    Vector parameterEntityStack;
    Vector entityStack;
    Hashtable contentErrorReported;
    Hashtable attrErrorReported;
    DTD dtd;
    DocumentFactory elementFactory;
    boolean expandEntityReferences;
    boolean endBy1stError;
    boolean preserveSpace;
    boolean allowJavaEncodingName;
    boolean errorNoByteMark;
    boolean keepComment;
    boolean externalSubsetEnabled;
    int warningCount;
    int validityErrorCount;
    int errorCount;
    EntityDeclRegistry entityDecls;
    InputResolver inputResolver;
    private Vector notationChecks = new Vector();

    private void notifyEndReference(String name) {
        if (referenceHandler != null) {
            referenceHandler.endReference(name);
        }
    }

    private void notifyStartReference(String name) {
        if (referenceHandler != null) {
            referenceHandler.startReference(name);
        }
    }

    // Bit 4 of CharClass.flags marks whitespace, bit 1 marks a legal XML character.
    private void parseEntityDecl(DTD decl, XmlScanner reader) throws Exception {
        char ch = (char) reader.current;
        if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
            reportError(reader, "E_SPACE");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        boolean parameter = false;
        String name;
        if (reader.current == 37) {
            reader.next();
            char ch1 = (char) reader.current;
            if (ch1 >= '\0' && ch1 < '\u0080' && (CharClass.flags[ch1] & 4) != 0) {
                while (reader.current >= 0) {
                    int c = reader.current;
                    if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                        break;
                    }
                    reader.next();
                }
                parameter = true;
                name = reader.readName();
            } else {
                name = reader.readName();
            }
        } else {
            name = reader.readName();
        }
        if (name == null) {
            reportError(reader, "E_ENTITY1");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        char ch2 = (char) reader.current;
        if (ch2 < '\0' || ch2 >= '\u0080' || (CharClass.flags[ch2] & 4) == 0) {
            reportError(reader, "E_SPACE");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        int quote = reader.current;
        if (quote == 34 || quote == 39) {
            StringBuffer stringBuffer = new StringBuffer(256);
            int readerPos = reader.readerPos;
            int mode = reader.setMode(4);
            reader.next();
            while (true) {
                int current = reader.current;
                if (readerPos == reader.readerPos && current == quote || current < 0) {
                    reader.setMode(mode);
                    if (reader.current < 0) {
                        return;
                    }
                    reader.next();
                    while (reader.current >= 0) {
                        int c = reader.current;
                        if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                            break;
                        }
                        reader.next();
                    }
                    if (reader.current != 62) {
                        reportError(reader, "E_ENTITY4");
                    } else {
                        reader.next();
                    }
                    String value = stringBuffer.toString();
                    EntityDecl declared = elementFactory.createEntityDecl(name, value, parameter);
                    decl.appendChild(declared);
                    if (!entityDecls.add(declared) && isWarningRedefinedEntity() && !"lt".equals(name) && !"gt".equals(name)
                            && !"amp".equals(name) && !"quot".equals(name) && !"apos".equals(name)) {
                        reportError(reader, "W_ENTITY6", name);
                    }
                    return;
                }
                reader.next();
                boolean legal;
                if (current < 1114112 && current >= 0) {
                    legal = current >= 65536 || (1 & CharClass.flags[current]) != 0;
                } else {
                    legal = false;
                }
                if (!legal) {
                    reportError(reader, "E_ENTITY3", Integer.toString(current, 16));
                    stringBuffer.append('?');
                    continue;
                }
                if (current == 38) {
                    if (reader.current == 35) {
                        reader.readCharRef(true);
                        stringBuffer.append(reader.buffer, 0, reader.length);
                        continue;
                    }
                    stringBuffer.append('&');
                    String entityName = reader.readName();
                    if (entityName == null) {
                        int entityStartChar = reader.current;
                        reportError(reader, "E_REFER0", new Character((char) entityStartChar).toString());
                    } else {
                        stringBuffer.append(entityName);
                    }
                    if (reader.current != 59) {
                        reportError(reader, "E_REFER1");
                        continue;
                    }
                    reader.next();
                    stringBuffer.append(';');
                    continue;
                }
                if (current == 37) {
                    reportError(reader, "E_ENTITYa");
                    continue;
                }
                stringBuffer.append((char) current);
            }
        }
        ExternalId readExternalId = reader.readExternalId(false);
        if (readExternalId == null) {
            return;
        }
        boolean hadSpace = false;
        char ch3 = (char) reader.current;
        if (ch3 >= '\0' && ch3 < '\u0080' && (CharClass.flags[ch3] & 4) != 0) {
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
            hadSpace = true;
        }
        String notation = null;
        int currentChar = reader.current;
        if (currentChar != 62 && parameter) {
            reportError(reader, "E_ENTITY4");
            while (reader.current >= 0 && reader.next() != 62) {
            }
        } else if (currentChar != 62) {
            if (!hadSpace) {
                reportError(reader, "E_SPACE");
            }
            String keyword = reader.readName();
            if (keyword != null && "NDATA".equals(keyword)) {
                char ch4 = (char) reader.current;
                if (ch4 >= '\0' && ch4 < '\u0080' && (CharClass.flags[ch4] & 4) != 0) {
                    while (reader.current >= 0) {
                        int c = reader.current;
                        if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                            break;
                        }
                        reader.next();
                    }
                } else {
                    reportError(reader, "E_SPACE");
                    while (reader.current >= 0 && reader.next() != 62) {
                    }
                }
                notation = reader.readName();
                if (notation != null) {
                    while (reader.current >= 0) {
                        int c = reader.current;
                        if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                            break;
                        }
                        reader.next();
                    }
                    if (reader.current == 62) {
                        reader.next();
                    } else {
                        reportError(reader, "E_ENTITY4");
                        while (reader.current >= 0 && reader.next() != 62) {
                        }
                    }
                } else {
                    reportError(reader, "E_ENTITY5");
                    notation = null;
                    while (reader.current >= 0 && reader.next() != 62) {
                    }
                }
            } else {
                reportError(reader, "E_ENTITY5");
                while (reader.current >= 0 && reader.next() != 62) {
                }
            }
        } else {
            reader.next();
        }
        EntityDecl decl3 = elementFactory.createEntityDecl(name, readExternalId, parameter, notation);
        decl.appendChild(decl3);
        if (!entityDecls.add(decl3) && isWarningRedefinedEntity()) {
            reportError(reader, "W_ENTITY6", name);
        }
        String notationName = decl3.getNotationName();
        if (notationName != null) {
            notationChecks.addElement(new PendingCheck(reader, notationName));
        }
    }

    private void parseEnumeration(DTD decl, XmlScanner reader, AttributeDecl type, boolean parsingNmtoken) throws Exception {
        if (reader.current != 40) {
            reportError(reader, "E_ENUM0");
            return;
        }
        reader.next();
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        int current;
        while (true) {
            String nmtoken = parsingNmtoken ? reader.readNmtoken() : reader.readName();
            if (nmtoken == null) {
                reportError(reader, parsingNmtoken ? "E_ENUM2" : "E_ENUM1");
            } else {
                if (!parsingNmtoken) {
                    addEnumerationNotation(reader, nmtoken);
                }
                type.addElement(nmtoken);
            }
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
            current = reader.current;
            if (current == 41) {
                break;
            }
            if (current != 124) {
                reportError(reader, "E_ENUM3");
                break;
            }
            reader.next();
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
        }
        if (current == 41) {
            reader.next();
        }
    }

    private AttributeDecl parseAttDefault(XmlScanner reader, AttributeDecl decl) throws Exception {
        int current = reader.current;
        if (current == 35) {
            reader.next();
            String readName = reader.readName();
            if (readName == null) {
                reportError(reader, "E_ATTD3");
                reader.next();
                return null;
            }
            if ("REQUIRED".equals(readName)) {
                decl.setDefaultType(2);
            } else if ("IMPLIED".equals(readName)) {
                decl.setDefaultType(3);
            } else if ("FIXED".equals(readName)) {
                decl.setDefaultType(1);
                char ch = (char) reader.current;
                if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
                    reportError(reader, "E_SPACE");
                }
                while (reader.current >= 0) {
                    int c = reader.current;
                    if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                        break;
                    }
                    reader.next();
                }
                int parsingState = reader.setMode(0);
                decl.setDefaultStringValue(reader.readLiteralValue());
                reader.setMode(parsingState);
                return decl;
            } else {
                reportError(reader, "E_ATTD3");
                return null;
            }
        } else {
            if (current != 34 && current != 39) {
                reportError(reader, "E_ATTD4");
                return null;
            }
            int parsingState = reader.setMode(0);
            decl.setDefaultStringValue(AttributeNode.normalizeValue(decl.getDeclaredType(), reader.readLiteralValue()));
            reader.setMode(parsingState);
        }
        return decl;
    }

    private AttributeDecl parseAttType(DTD decl, XmlScanner reader, AttributeDecl type) throws Exception {
        String readName = null;
        if (reader.current == 40) {
            type.setDeclaredType(10);
            parseEnumeration(decl, reader, type, true);
        } else {
            readName = reader.readName();
        }
        if (type.getDeclaredType() != 10) {
            if (readName == null) {
                reportError(reader, "E_ATTD2");
                return null;
            }
            if ("CDATA".equals(readName)) {
                type.setDeclaredType(1);
            } else if ("ID".equals(readName)) {
                type.setDeclaredType(2);
            } else if ("IDREF".equals(readName)) {
                type.setDeclaredType(3);
            } else if ("IDREFS".equals(readName)) {
                type.setDeclaredType(4);
            } else if ("ENTITY".equals(readName)) {
                type.setDeclaredType(5);
            } else if ("ENTITIES".equals(readName)) {
                type.setDeclaredType(6);
            } else if ("NMTOKEN".equals(readName)) {
                type.setDeclaredType(7);
            } else if ("NMTOKENS".equals(readName)) {
                type.setDeclaredType(8);
            } else if ("NOTATION".equals(readName)) {
                type.setDeclaredType(9);
                char ch = (char) reader.current;
                if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
                    reportError(reader, "E_SPACE");
                }
                while (reader.current >= 0) {
                    int c = reader.current;
                    if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                        break;
                    }
                    reader.next();
                }
                parseEnumeration(decl, reader, type, false);
                return type;
            } else {
                type.setDeclaredType(1);
                reportError(reader, "E_ATTD2");
            }
        }
        return type;
    }

    private AttributeDecl parseAttDef(DTD decl, XmlScanner reader, AttlistDecl element) throws Exception {
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        if (reader.current == 62) {
            return null;
        }
        String readName = reader.readName();
        if (readName == null) {
            reportError(reader, "E_ATTD0");
            reader.next();
            return null;
        }
        char ch = (char) reader.current;
        if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
            reportError(reader, "E_SPACE");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return null;
        }
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        AttributeDecl type = parseAttType(decl, reader, elementFactory.createAttDef(readName));
        if (type == null) {
            return null;
        }
        char ch2 = (char) reader.current;
        if (ch2 < '\0' || ch2 >= '\u0080' || (CharClass.flags[ch2] & 4) == 0) {
            reportError(reader, "E_SPACE");
        }
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        return parseAttDefault(reader, type);
    }

    private boolean parseAttDefItem(DTD decl, XmlScanner reader, AttlistDecl target) throws Exception {
        int current = reader.current;
        if (current >= 0 && current != 62) {
            AttributeDecl newAtt = parseAttDef(decl, reader, target);
            if (newAtt != null) {
                if (!decl.isAttributeDeclared(target.getName(), newAtt.getName()) && target.getAttDef(newAtt.getName()) == null) {
                    if ("xml:space".equals(newAtt.getName())) {
                        if (newAtt.getDeclaredType() == 10 && newAtt.size() == 2) {
                            String s1 = newAtt.elementAt(0);
                            String s2 = newAtt.elementAt(1);
                            if ((!"default".equals(s1) || !"preserve".equals(s2))
                                    && (!"preserve".equals(s1) || !"default".equals(s2))) {
                                reportError(reader, "W_ATTL1");
                            }
                        } else {
                            reportError(reader, "W_ATTL1");
                        }
                    }
                    if (newAtt.getDeclaredType() == 2) {
                        Enumeration declaredAttributes = decl.getAttributeDeclarations(target.getName());
                        while (declaredAttributes.hasMoreElements()) {
                            AttributeDecl anotherDef = (AttributeDecl) declaredAttributes.nextElement();
                            if (anotherDef.getDeclaredType() == 2) {
                                reportError(reader, "V_ATTL2", anotherDef.getName());
                                newAtt = null;
                                break;
                            }
                        }
                        Enumeration listedAttributes = target.elements();
                        while (listedAttributes.hasMoreElements()) {
                            AttributeDecl anotherAttrDef = (AttributeDecl) listedAttributes.nextElement();
                            if (anotherAttrDef.getDeclaredType() == 2) {
                                reportError(reader, "V_ATTL2", anotherAttrDef.getName());
                                newAtt = null;
                                break;
                            }
                        }
                        if (newAtt != null) {
                            int defaultType = newAtt.getDefaultType();
                            if (defaultType != 2 && defaultType != 3) {
                                reportError(reader, "V_ATTL3", newAtt.getName());
                            }
                        }
                    }
                    if (newAtt != null) {
                        if (newAtt.getDefaultStringValue() != null) {
                            validateAttributeValue(reader, newAtt, newAtt.getDefaultStringValue(), null, null, null);
                        }
                        target.addElement(newAtt);
                    }
                } else {
                    reportError(reader, "W_ATTL2", newAtt.getName());
                }
            }
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
            return true;
        }
        return false;
    }

    private void parseAttlist2(DTD decl, XmlScanner reader) throws Exception {
        while (reader.current >= 0) {
            int current = reader.current;
            if (current < 0) break;
            if (current < 128) {
                if ((CharClass.flags[current] & 4) == 0) {
                    break;
                }
            }
            reader.next();
        }
        String readName = reader.readName();
        if (readName == null) {
            reportError(reader, "E_ATTL0");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != 62);
            return;
        }
        while (reader.current >= 0) {
            int current1 = reader.current;
            if (current1 < 0) break;
            if (current1 < 128) {
                if ((CharClass.flags[current1] & 4) == 0) {
                    break;
                }
            }
            reader.next();
        }
        AttlistDecl attDecl = elementFactory.createAttlist(readName);
        while (true) {
            if (!parseAttDefItem(decl, reader, attDecl)) {
                decl.appendChild(attDecl);
                if (reader.current < 0) {
                    throw new EOFException("com.ibm.xml.parser.Parser#parseAttlist(): " + getMessage("E_EOF"));
                }
                reader.next();
                return;
            }
        }
    }

    private ContentParticle parseContentGroup(XmlScanner reader, ContentParticle item, int container) throws Exception {
        while (true) {
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
            ContentParticle otherOne = parseContentParticle(reader);
            if (otherOne == null) {
                return null;
            }
            if (item == null) {
                item = otherOne;
            } else {
                item = new ChoiceParticle(container, item, otherOne);
            }
            while (reader.current >= 0) {
                int c = reader.current;
                if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                    break;
                }
                reader.next();
            }
            int currentChar = reader.current;
            if (currentChar == 41) {
                return item;
            }
            if (currentChar == 124 || currentChar == 44) {
                reader.next();
                if (container != 0 && container != currentChar) {
                    reportError(reader, "E_CS6", new Character((char) currentChar).toString(), new Character((char) container).toString());
                }
                container = currentChar;
                continue;
            }
            if (currentChar < 0) {
                break;
            }
            reportError(reader, "E_CS1");
            while (reader.current >= 0 && reader.current != 41) {
                reader.next();
            }
        }
        return item;
    }

    private ContentParticle parseContentParticle(XmlScanner reader) throws Exception {
        ContentParticle result = null;
        if (reader.current == 40) {
            reader.next();
            contentParenDepth++;
            ContentParticle group = parseContentGroup(reader, null, 0);
            result = group;
            if (reader.current == 41) {
                reader.next();
                contentParenDepth--;
            } else {
                reportError(reader, "E_CS3");
            }
        } else if (reader.current == 35) {
            reader.next();
            String s = reader.readName();
            if (s == null || !"PCDATA".equals(s)) {
                reportError(reader, "E_CS2");
                while (reader.current >= 0) {
                    if (reader.current == 41) {
                        break;
                    }
                    reader.next();
                }
                if (reader.current == 41) {
                    reader.next();
                    contentParenDepth--;
                }
                return null;
            }
            if (contentParenDepth != 1) {
                reportError(reader, "E_CSa");
            }
            result = new ElementParticle("#PCDATA");
            mixedContent = result;
        } else {
            String readName = reader.readName();
            if (readName == null) {
                reportError(reader, "E_CS5");
                return result;
            }
            result = new ElementParticle(readName);
        }
        int currentChar = reader.current;
        if (currentChar == 63 || currentChar == 42 || currentChar == 43) {
            reader.next();
            if (result != null) {
                result = new RepeatParticle(currentChar, result);
            }
        }
        return result;
    }

    private boolean isUnambiguous(ContentParticle model) {
        ContentParticle mixedParticle = mixedContent;
        mixedContent = null;
        if (model == null) {
            return false;
        }
        if (mixedParticle == null) {
            return true;
        }
        if (model instanceof ChoiceParticle) {
            return false;
        }
        if (model instanceof ElementParticle) {
            if (model != mixedParticle) {
                return false;
            }
            return true;
        }
        RepeatParticle repeat = (RepeatParticle) model;
        if (repeat.getType() != 42) {
            return false;
        }
        ContentParticle node = repeat.getNode();
        while (true) {
            if (node instanceof ElementParticle) {
                if (mixedParticle != node) {
                    return false;
                }
                return true;
            }
            if (node instanceof RepeatParticle) {
                return false;
            }
            ChoiceParticle choice = (ChoiceParticle) node;
            if (choice.getType() != 124) {
                return false;
            }
            if (!(choice.getRight() instanceof ElementParticle)) {
                return false;
            }
            node = choice.getLeft();
        }
    }

    private void parseElementDecl(DTD decl, XmlScanner reader) throws Exception {
        char ch = (char) reader.current;
        if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
            reportError(reader, "E_SPACE");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        String readName = reader.readName();
        if (readName == null) {
            reportError(reader, "E_ELEM0");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        char ch2 = (char) reader.current;
        if (ch2 < '\0' || ch2 >= '\u0080' || (CharClass.flags[ch2] & 4) == 0) {
            reportError(reader, "E_SPACE");
            while (reader.current >= 0 && reader.next() != 62) {
            }
            return;
        }
        int mode = reader.setMode(5);
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        ContentModel contentModel = null;
        if (reader.current != 40) {
            String keyword = reader.readName();
            if (keyword == null) {
                reportError(reader, "E_ELEM1");
                while (reader.current >= 0 && reader.next() != 62) {
                }
            } else if ("EMPTY".equals(keyword)) {
                contentModel = elementFactory.createContentModel(1);
            } else if ("ANY".equals(keyword)) {
                contentModel = elementFactory.createContentModel(2);
            } else {
                reportError(reader, "E_ELEM1");
                while (reader.current >= 0 && reader.next() != 62) {
                }
            }
        } else {
            contentParenDepth = 0;
            ContentParticle contentParticle = parseContentParticle(reader);
            if (contentParticle != null) {
                if (!isUnambiguous(contentParticle)) {
                    reportError(reader, "E_CS9", contentParticle.toString());
                }
                contentModel = elementFactory.createContentModel(contentParticle);
            } else {
                while (reader.current >= 0 && reader.next() != 62) {
                }
            }
            mixedContent = null;
        }
        if (contentModel != null) {
            if (decl.isElementDeclared(readName)) {
                reportError(reader, "V_ELEM3", readName);
            } else {
                decl.appendChild(elementFactory.createElementDecl(readName, contentModel));
            }
        }
        reader.setMode(mode);
        while (reader.current >= 0) {
            int c = reader.current;
            if (c < 0 || c >= 128 || (CharClass.flags[c] & 4) == 0) {
                break;
            }
            reader.next();
        }
        if (reader.current == 62) {
            reader.next();
            return;
        }
        reportError(reader, "E_ELEM2");
    }

    private boolean parseDtdItem(DTD dtd, XmlScanner reader, boolean atExternal, boolean atTopLevel) throws Exception {
        int current = reader.current;
        // ']' closes the internal subset or an INCLUDE section
        if (current >= 0 && (dtd.isParsingExternal() && includeDepth <= 0 || current != 93)) {
            char ch = (char) current;
            if (ch >= '\0' && ch < '\u0080' && (CharClass.flags[ch] & 4) != 0) {
                reader.readCharData();
                dtd.appendChild(elementFactory.createTextNode(reader.buffer, 0, reader.length, true));
            } else if (current == 60) {
                reader.next();
                int currentChar = reader.current;
                if (currentChar == 33) {
                    reader.next();
                    int currentChar1 = reader.current;
                    if (currentChar1 == 91) {
                        if (!dtd.isParsingExternal()) {
                            reportError(reader, "E_DTD4");
                        }
                        int mode2 = reader.setMode(3);
                        parseConditionalSection(dtd, reader);
                        reader.setMode(mode2);
                    } else if (currentChar1 == 45) {
                        reader.next();
                        if (reader.current == 45) {
                            reader.next();
                            if (keepComment) {
                                Comment node = elementFactory.createComment(reader.readComment());
                                if (node != null) {
                                    dtd.appendChild(node);
                                }
                            } else {
                                reader.readComment();
                            }
                        } else {
                            reportError(reader, "E_COM0");
                            while (reader.current >= 0 && reader.next() != 62) {
                            }
                        }
                    } else {
                        int mode = reader.setMode(3);
                        String declarationName = reader.readName();
                        if (declarationName == null) {
                            reportError(reader, "E_DTD3");
                            while (reader.current >= 0 && reader.next() != 62) {
                            }
                        } else if ("ELEMENT".equals(declarationName)) {
                            parseElementDecl(dtd, reader);
                        } else if ("ATTLIST".equals(declarationName)) {
                            parseAttlist2(dtd, reader);
                        } else if ("ENTITY".equals(declarationName)) {
                            parseEntityDecl(dtd, reader);
                        } else if ("NOTATION".equals(declarationName)) {
                            parseNotationDecl((DtdNode) dtd, reader);
                        } else {
                            reportError(reader, "E_DTD2", declarationName);
                            while (reader.current >= 0 && reader.next() != 62) {
                            }
                        }
                        reader.setMode(mode);
                    }
                } else if (currentChar == 63) {
                    ProcessingInstruction pi = parsePI(reader, false, atExternal, atTopLevel ? this.dtd : null);
                    if (pi != null) {
                        dtd.appendChild(pi);
                        notifyPI(pi);
                    }
                } else {
                    reportError(reader, "E_DTD1");
                    while (reader.current >= 0 && reader.current != 60) {
                        reader.next();
                    }
                }
            } else if (current != 37) {
                reader.next();
                reportError(reader, "E_DTD0", new Character((char) current).toString(), Integer.toHexString(current));
                while (reader.current >= 0 && reader.current != 60 && reader.current != 93) {
                    reader.next();
                }
            } else {
                reader.next();
                String name = reader.readName();
                if (name == null) {
                    reportError(reader, "E_PEREF0");
                } else {
                    if (reader.current != 59) {
                        reportError(reader, "E_PEREF1", name);
                    } else {
                        reader.next();
                    }
                    if (!pushParameterEntity(name)) {
                        reportError(reader, "E_PEREF5", name, entityPathString(parameterEntityStack, name));
                    } else {
                        EntityDecl entityDecl = entityDecls.get(name);
                        if (entityDecl != null) {
                            XmlScanner declReader = entityDecl.openInput(this, reader);
                            boolean firstParsing = entityDecl.isExternal();
                            while (parseDtdItem(dtd, declReader, firstParsing, false)) {
                                firstParsing = false;
                            }
                            if (declReader.current == 93) {
                                int badChar = declReader.current;
                                reportError(declReader, "E_DTD0", new Character((char) badChar).toString(), Integer.toHexString(declReader.current));
                            }
                            declReader.close();
                        } else {
                            reportError(reader, "V_PEREF2", name);
                        }
                        popParameterEntity();
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void validateAttributeValue(XmlScanner reader, AttributeDecl attDecl, String value, AttributeNode attNode, DTD dtd, ElementNode element) {
        int declaredType = attDecl.getDeclaredType();
        String[] values = null;
        if (declaredType == 1) {
            String[] stringValue = new String[1];
            if (attNode != null) {
                stringValue[0] = attNode.getValue();
                attNode.setType(1, stringValue);
            }
            return;
        }
        switch (declaredType) {
            case 2:
                if (!NameChecker.checkName(value)) {
                    reportError(reader, "V_TAG7", value);
                    return;
                }
                if (attNode != null) {
                    if (!dtd.registID(element, value)) {
                        reportError(reader, "V_TAG8", value);
                    } else {
                        values = new String[1];
                        values[0] = value;
                    }
                    attNode.setType(2, values);
                }
                break;
            case 3:
                if (!NameChecker.checkName(value)) {
                    reportError(reader, "V_TAG7", value);
                    return;
                }
                if (attNode != null) {
                    String[] stringValue = new String[1];
                    stringValue[0] = value;
                    addIdRef(reader, value);
                    attNode.setType(3, stringValue);
                }
                break;
            case 4: {
                String[] names = reader.readNames(value);
                if (attNode != null) {
                    for (int i = 0; i < names.length; i++) {
                        addIdRef(reader, names[i]);
                    }
                    attNode.setType(4, names);
                }
                break;
            }
            case 5:
                if (!NameChecker.checkName(value)) {
                    reportError(reader, "V_TAG7", value);
                }
                if (attNode != null) {
                    EntityDecl entityDecl = entityDecls.find(value);
                    if (entityDecl != null && entityDecl.isExternal() && entityDecl.getNotationName() != null) {
                        values = new String[1];
                        values[0] = value;
                    } else {
                        reportError(reader, "V_TAGa", value);
                    }
                    attNode.setType(5, values);
                }
                break;
            case 6: {
                String[] names = reader.readNames(value);
                if (attNode != null) {
                    for (int i = 0; i < names.length; i++) {
                        EntityDecl entityDecl = entityDecls.find(names[i]);
                        if (entityDecl == null || !entityDecl.isExternal() || entityDecl.getNotationName() == null) {
                            reportError(reader, "V_TAGa", value);
                        }
                    }
                    attNode.setType(6, names);
                }
                break;
            }
            case 7:
                if (!NameChecker.checkNmtoken(value)) {
                    reportError(reader, "V_TAG7", value);
                    return;
                }
                if (attNode != null) {
                    String[] stringValue = new String[1];
                    stringValue[0] = value;
                    attNode.setType(7, stringValue);
                }
                break;
            case 8: {
                String[] tokens = reader.readNmtokens(value);
                if (attNode != null) {
                    attNode.setType(8, tokens);
                }
                break;
            }
            case 9:
                if (!NameChecker.checkName(value)) {
                    reportError(reader, "V_TAG7", value);
                } else if (attDecl.contains(value)) {
                    values = new String[1];
                    values[0] = value;
                } else {
                    reportError(reader, "V_TAGb", value);
                }
                if (attNode != null) {
                    attNode.setType(9, values);
                }
                break;
            case 10:
                if (!NameChecker.checkNmtoken(value)) {
                    reportError(reader, "V_TAG7", value);
                } else if (attDecl.contains(value)) {
                    values = new String[1];
                    values[0] = value;
                } else {
                    reportError(reader, "V_TAG9", value);
                }
                if (attNode != null) {
                    attNode.setType(10, values);
                }
                break;
            default:
                break;
        }
    }

    private void validateContent(XmlScanner reader, ElementNode node) {
        DTD dtd = elementFactory.getDTD();
        if (dtd == null) {
            return;
        }
        String tagName = node.getTagName();
        ContentModel contentModel = dtd.getContentModel(tagName);
        if (contentModel != null) {
            if (contentModel.matches(node)) {
                return;
            }
            reportError(reader, "V_CONT1", tagName, contentModel.toString());
            return;
        }
        if (contentErrorReported == null) {
            contentErrorReported = new Hashtable();
        }
        if (contentErrorReported.containsKey(tagName)) {
            return;
        }
        contentErrorReported.put(tagName, tagName);
        reportError(reader, "V_CONT0", tagName);
    }

    private void validateAttributes(XmlScanner reader, ElementNode element, boolean flag) {
        DTD dTD = elementFactory.getDTD();
        if (dTD == null) {
            return;
        }
        String tagName = element.getTagName();
        AttributeNode[] array = element.getAttributeArray();
        Enumeration declaredAttributes = dTD.getAttributeDeclarations(tagName);
        while (declaredAttributes.hasMoreElements()) {
            AttributeDecl attDecl = (AttributeDecl) declaredAttributes.nextElement();
            String name = attDecl.getName();
            switch (attDecl.getDefaultType()) {
                case -1:
                    if (element.getAttributeNode(name) == null) {
                        Attr defAttr = elementFactory.createAttribute(name);
                        defAttr.setNodeValue(attDecl.getDefaultStringValue());
                        ((AttributeNode) defAttr).setSpecified(false);
                        element.setAttributeNode(defAttr);
                    }
                    break;
                case 1: {
                    String attValue = element.getAttributeValue(name);
                    if (attValue == null) {
                        if (elementFactory.isAddFixedAttributes()) {
                            Attr defAttr = elementFactory.createAttribute(name);
                            defAttr.setNodeValue(attDecl.getDefaultStringValue());
                            ((AttributeNode) defAttr).setSpecified(false);
                            element.setAttributeNode(defAttr);
                        }
                        break;
                    }
                    if (!AttributeNode.normalizeValue(attDecl.getDeclaredType(), attValue).equals(attDecl.getDefaultStringValue())) {
                        reportError(reader, "V_TAGd", name, attDecl.getDefaultStringValue(), attValue);
                    }
                    break;
                }
                case 2:
                    if (element.getAttributeNode(name) == null) {
                        element = applyNoRequiredAttributeHandlers(element, name);
                    }
                    if (element.getAttributeNode(name) == null) {
                        reportError(reader, "V_TAGc", name);
                    }
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < array.length; i++) {
            AttributeNode attResult = array[i];
            AttributeDecl attDecl = dTD.getAttributeDeclaration(tagName, attResult.getName());
            if (attDecl == null) {
                if (attrErrorReported == null) {
                    attrErrorReported = new Hashtable();
                }
                String key = tagName + " " + attResult.getName();
                if (!attrErrorReported.containsKey(key)) {
                    attrErrorReported.put(key, key);
                    reportError(reader, "V_TAG6", attResult.getName(), tagName);
                }
            } else {
                validateAttributeValue(reader, attDecl, attResult.getValue().trim(), attResult, dTD, element);
            }
        }
        if (flag) {
            validateContent(reader, element);
        }
    }

    private void verifyNotationRefs() {
        PendingCheck result;
        DTD dtd = elementFactory.getDTD();
        if (dtd != null) {
            Enumeration notationChecksEnumeration = notationChecks.elements();
            while (notationChecksEnumeration.hasMoreElements()) {
                result = (PendingCheck) notationChecksEnumeration.nextElement();
                String notationName = (String) result.value;
                if (notationName != null && dtd.getNotation(notationName) == null) {
                    reportError((ErrorLocation) result, "V_ENTITY8", notationName);
                }
            }
        }
    }

    private void verifyEnumerationNotations() {
        PendingCheck result;
        int index;
        DTD dtd = elementFactory.getDTD();
        if (enumerationNotations != null) {
            index = 0;
            while (index < enumerationNotations.size()) {
                result = (PendingCheck) enumerationNotations.elementAt(index);
                String notationName = (String) result.value;
                if (dtd == null || dtd.getNotation(notationName) == null) {
                    reportError(result, "E_ENUM5", notationName);
                }
                index++;
            }
        }
        enumerationNotations = null;
    }

    private void addEnumerationNotation(XmlScanner reader, String value) {
        if (enumerationNotations == null) {
            enumerationNotations = new Vector();
        }
        enumerationNotations.addElement(new PendingCheck(reader, value));
    }

    private void verifyIdRefs() {
        PendingCheck result;
        int index;
        DTD dtd;
        if (elementFactory.isCheckValidity()) {
            dtd = elementFactory.getDTD();
            if (dtd != null && idRefs != null) {
                index = 0;
                while (index < idRefs.size()) {
                    result = (PendingCheck) idRefs.elementAt(index);
                    String id = (String) result.value;
                    if (dtd.checkID(id) == null) {
                        reportError((ErrorLocation) result, "V_IDREF0", id);
                    }
                    index++;
                }
            }
        }
        idRefs = null;
    }

    private void addIdRef(XmlScanner reader, String value) {
        if (idRefs == null) {
            idRefs = new Vector();
        }
        idRefs.addElement(new PendingCheck(reader, value));
    }

    private void reset() {
        notationChecks.removeAllElements();
        messages = null;
        errorHandler = null;
        inputResolver = null;
        entityDecls = null;
        tagHandler = null;
        elementFactory = null;
        dtd = null;
        entityStack = null;
        parameterEntityStack = null;
        preRootHandlers = null;
        piHandlers = null;
        elementHandlers = null;
        noRequiredAttributeHandlers = null;
        contentErrorReported = null;
        idRefs = null;
        enumerationNotations = null;
        attrErrorReported = null;
        referenceHandler = null;
        helper = null;
        entityTracker = null;
    }

    private ElementNode applyNoRequiredAttributeHandlers(ElementNode node, String name) {
        int i;
        if (noRequiredAttributeHandlers == null) {
            return node;
        }
        i = 0;
        while (i < noRequiredAttributeHandlers.size()) {
            node = ((NoRequiredAttributeHandler) noRequiredAttributeHandlers.elementAt(i)).handleNoRequiredAttribute(node, name);
            if (node.getAttributeValue(name) != null) {
                return node;
            }
            i++;
        }
        return node;
    }

    private ElementNode applyElementHandlers(ElementNode node) {
        int i;
        if (elementHandlers == null) {
            return node;
        }
        String tagName = node.getTagName();
        Vector handlers = (Vector) elementHandlers.get(tagName);
        if (handlers != null) {
            i = 0;
            while (i < handlers.size()) {
                node = ((ElementHandler) handlers.elementAt(i)).handleElement(node);
                if (node == null) {
                    return null;
                }
                i++;
            }
        }
        handlers = (Vector) elementHandlers.get(ALL_ELEMENTS_KEY);
        if (handlers != null) {
            i = 0;
            while (i < handlers.size()) {
                node = ((ElementHandler) handlers.elementAt(i)).handleElement(node);
                if (node == null) {
                    return null;
                }
                i++;
            }
        }
        return node;
    }

    private void notifyPI(ProcessingInstruction node) {
        PIHandler handler;
        int i;
        if (piHandlers == null) {
            return;
        }
        String target = node.getNodeName();
        String data = node.getNodeValue();
        synchronized (piHandlers) {
            i = 0;
            while (i < piHandlers.size()) {
                handler = (PIHandler) piHandlers.elementAt(i);
                handler.handlePI(target, data);
                i++;
            }
        }
    }

    private void notifyPreRoot(String rootName) {
        PreRootHandler handler;
        int i;
        if (preRootHandlers == null) {
            return;
        }
        i = 0;
        while (i < preRootHandlers.size()) {
            handler = (PreRootHandler) preRootHandlers.elementAt(i);
            handler.handlePreRoot(elementFactory, rootName);
            i++;
        }
    }

    private void registerBuiltinEntities() {
        entityDecls.add(elementFactory.createEntityDecl("lt", "&#60;", false));
        entityDecls.add(elementFactory.createEntityDecl("gt", "&#62;", false));
        entityDecls.add(elementFactory.createEntityDecl("amp", "&#38;", false));
        entityDecls.add(elementFactory.createEntityDecl("apos", "&#39;", false));
        entityDecls.add(elementFactory.createEntityDecl("quot", "&#34;", false));
    }

    private void initialize() {
        messages = ResourceBundle.getBundle("com.ibm.xml.parser.r.Message");
        entityDecls = new EntityDeclRegistry();
        helper = new ParserHelper();
    }

    boolean isWarningNoDoctypeDecl() {
        return warnNoDoctypeDecl;
    }

    static String charToString(int charCode) {
        Character targetChar = new Character((char) charCode);
        return targetChar.toString();
    }

    static String entityPathString(Vector stack, String entityName) {
        int i;
        StringBuffer s;
        s = new StringBuffer(256);
        String entity;
        s.append("(top-level)");
        synchronized (stack) {
            i = 0;
            while (i < stack.size()) {
                s.append("-&");
                entity = (String) stack.elementAt(i);
                s.append(entity);
                s.append(';');
                i++;
            }
        }
        s.append("-&");
        s.append(entityName);
        s.append(';');
        return s.toString();
    }

    void parseNotationDecl(DtdNode dtd, XmlScanner reader) throws Exception {
        char ch = (char) reader.current;
        if (ch < '\0' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
            reportError(reader, "E_SPACE");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != '>');
            return;
        }
        while (reader.current >= 0) {
            int current = reader.current;
            if (current < 0 || current >= 128 || (CharClass.flags[current] & 4) == 0) {
                break;
            }
            reader.next();
        }
        String name = reader.readName();
        if (name == null) {
            reportError(reader, "E_NOT0");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != '>');
            return;
        }
        char ch1 = (char) reader.current;
        if (ch1 < '\0' || ch1 >= '\u0080' || (CharClass.flags[ch1] & 4) == 0) {
            reportError(reader, "E_SPACE");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != '>');
            return;
        }
        while (reader.current >= 0) {
            int current1 = reader.current;
            if (current1 < 0 || current1 >= 128 || (CharClass.flags[current1] & 4) == 0) {
                break;
            }
            reader.next();
        }
        ExternalId externalId = reader.readExternalId(true);
        if (externalId != null) {
            dtd.appendChild(elementFactory.createNotation(name, externalId));
        }
        while (reader.current >= 0) {
            int current2 = reader.current;
            if (current2 < 0 || current2 >= 128 || (CharClass.flags[current2] & 4) == 0) {
                break;
            }
            reader.next();
        }
        if (reader.current == '>') {
            reader.next();
        }
    }

    private int scanIgnoreSection(XmlScanner reader) throws Exception {
        int b;
        int state = 0;
        while (true) {
            if (state == 3) {
                break;
            }
            if (state == 6) {
                break;
            }
            b = reader.next();
            if (b < 0) {
                throw new EOFException("Parser#ignoreIgnore(): " + getMessage("E_EOF"));
            }
            switch (state) {
                case 0:
                    if (b == 60) {
                        state = 1;
                    } else if (b == 93) {
                        state = 4;
                    } else {
                        state = 0;
                    }
                    break;
                case 1:
                    if (b == 33) {
                        state = 2;
                    } else if (b == 60) {
                        state = 1;
                    } else if (b == 93) {
                        state = 4;
                    } else {
                        state = 0;
                    }
                    break;
                case 2:
                    if (b == 91) {
                        state = 3;
                    } else if (b == 60) {
                        state = 1;
                    } else if (b == 93) {
                        state = 4;
                    } else {
                        state = 0;
                    }
                    break;
                case 4:
                    if (b == 93) {
                        state = 5;
                    } else if (b == 60) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                    break;
                case 5:
                    if (b == 62) {
                        state = 6;
                    } else if (b == 93) {
                        state = 5;
                    } else if (b == 60) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                    break;
                default:
                    throw new InternalParserException(new StringBuffer("Parser#ignoreIgnore(): Internal Error: Invalid state: ").append(state).toString());
            }
        }
        if (state == 3) {
            return 1;
        }
        return 2;
    }

    private void skipIgnoredSections(XmlScanner reader) throws Exception {
        int state = scanIgnoreSection(reader);
        while (state == 1) {
            skipIgnoredSections(reader);
            state = scanIgnoreSection(reader);
        }
    }

    void parseConditionalSection(DTD decl, XmlScanner reader) throws Exception {
        reader.next();
        while (true) {
            if (reader.current < 0) break;
            int current = reader.current;
            if (current < 0) {
                break;
            }
            if (current < 128) {
                if ((CharClass.flags[current] & 4) == 0) {
                    break;
                }
            }
            reader.next();
        }
        String keyword = reader.readName();
        while (true) {
            if (reader.current >= 0) {
                int current = reader.current;
                if (current < 0) {
                    break;
                }
                if (current < 128) {
                    if ((CharClass.flags[current] & 4) == 0) {
                        break;
                    }
                }
                reader.next();
            } else {
                break;
            }
        }
        if (reader.current != 91 || keyword == null) {
            reportError(reader, "E_COND0");
            while (true) {
                if (reader.current < 0) break;
                if (reader.next() == 62) break;
            }
            return;
        }
        reader.next();

        if ("INCLUDE".equals(keyword)) {
            int mode = reader.setMode(2);
            includeDepth++;
            parseDtdContent(decl, reader, true);
            includeDepth--;
            reader.setMode(mode);
            if (reader.current != 93) {
                reportError(reader, "E_COND1");
                return;
            }
            reader.next();

            if (reader.current != 93) {
                reportError(reader, "E_COND1");
                return;
            }
            reader.next();

            if (reader.current != 62) {
                reportError(reader, "E_COND1");
                return;
            }
            reader.next();
            return;
        }

        if ("IGNORE".equals(keyword)) {
            int mode = reader.setMode(0);
            skipIgnoredSections(reader);
            reader.setMode(mode);
            return;
        }

        reportError(reader, "E_COND0");
        while (true) {
            if (reader.current < 0) break;
            if (reader.next() == 62) break;
        }
    }

    void parseDtdContent(DTD decl, XmlScanner reader, boolean firstParsing) throws Exception {
        while (parseDtdItem(decl, reader, firstParsing, true)) {
            firstParsing = false;
        }
    }

    void parseDoctype(XmlScanner reader) throws Exception {
        char ch = (char) reader.current;
        if (ch < '\u0000' || ch >= '\u0080' || (CharClass.flags[ch] & 4) == 0) {
            reportError(reader, "E_SPACE");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != 62);
            return;
        }
        while (reader.current >= 0) {
            int current1 = reader.current;
            if (current1 < 0 || current1 >= 128 || (CharClass.flags[current1] & 4) == 0) {
                break;
            }
            reader.next();
        }
        String rootName = reader.readName();
        if (rootName == null) {
            reportError(reader, "E_DOCTYPE1");
            do {
                if (reader.current < 0) return;
            } while (reader.next() != 62);
            return;
        }
        while (reader.current >= 0) {
            int current2 = reader.current;
            if (current2 < 0 || current2 >= 128 || (CharClass.flags[current2] & 4) == 0) {
                break;
            }
            reader.next();
        }
        ExternalId result = reader.readExternalId(false);
        dtd = elementFactory.createDTD(rootName, result);
        dtd.setEntityDecls(entityDecls);
        elementFactory.appendChild(dtd);
        while (reader.current >= 0) {
            int current3 = reader.current;
            if (current3 < 0 || current3 >= 128 || (CharClass.flags[current3] & 4) == 0) {
                break;
            }
            reader.next();
        }
        if (reader.current == '[') {
            reader.setMode(1);
            reader.next();
            parseDtdContent(dtd, reader, false);
            reader.setMode(0);
            if (reader.current == ']') {
                reader.next();
            }
            while (reader.current >= 0) {
                int current4 = reader.current;
                if (current4 < 0 || current4 >= 128 || (CharClass.flags[current4] & 4) == 0) {
                    break;
                }
                reader.next();
            }
        }
        int current = reader.current;
        if (current < 0) {
            throw new EOFException("com.ibm.xml.parser.Parser#parseDOCTYPE(): " + getMessage("E_EOF"));
        }
        if (current != 62) {
            reportError(reader, "E_TAG4");
        } else {
            reader.next();
        }

        if (processExternalDtd && result != null && result.getSystemLiteral() != null && externalSubsetEnabled) {
            XmlScanner externalReader = null;
            try {
                String systemLiteral = result.getSystemLiteral();
                if (systemLiteral == null) {
                    systemLiteral = result.getPubidLiteral();
                }
                if (systemLiteral == null) {
                    systemLiteral = "[DTD]";
                }
                externalReader = new XmlScanner(this, result.getSystemLiteral(),
                        inputResolver.getInputStream(systemLiteral, result.getPubidLiteral(), result.getSystemLiteral()));
                dtd.setParsingExternal(true);
                externalReader.setMode(2);
                parseDtdContent(dtd, externalReader, true);
                dtd.setParsingExternal(false);
                externalReader.close();
            } catch (Exception e) {
                try {
                    reportException(externalReader != null ? externalReader : reader, e);
                } finally {
                    if (externalReader != null) {
                        try {
                            externalReader.close();
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
        verifyEnumerationNotations();
        verifyNotationRefs();
        elementFactory.finish();
    }

    Node parseCharOrReference(XmlScanner reader, int mode) throws IOException {
        int codeValue = reader.current;
        if (codeValue < 0) {
            return null;
        }
        if (codeValue == 38) {
            reader.next();
            boolean isCharRef = reader.current == '#';
            String s = reader.readCharRef(false);
            if (isCharRef) {
                if (reader.length == 1) {
                    char ch = reader.buffer[0];
                    if (ch >= '\u0000' && ch < '\u0080' && (CharClass.flags[ch] & 4) != 0) {
                        reader.buffer[0] = '\u0020';
                    }
                }
                return elementFactory.createTextNode(new String(reader.buffer, 0, reader.length));
            }

            String s2 = reader.entityName;
            if (s2 == null) {
                return null;
            }

            Node entityRefResult = elementFactory.createEntityReference(s2);
            notifyStartReference(s2);
            if (!pushEntity(s2)) {
                reportError(reader, "E_TAGi", s2, entityPathString(entityStack, s2));
                return null;
            }

            XmlScanner subReader = new XmlScanner(this, s);
            subReader.getSource().setNext(reader.getSource());
            subReader.fromEntity = false;

            Node result;
            do {
                result = parseCharOrReference(subReader, -1);
                if (result != null) {
                    entityRefResult.appendChild(result);
                }
            } while (result != null);

            if (subReader.current >= 0) {
                reportError(subReader, "E_TAGh");
            }

            subReader.close();
            notifyEndReference(s2);
            popEntity(s2);

            Node r = entityRefResult;
            if (s2.equals("amp") || s2.equals("lt") || s2.equals("gt") || s2.equals("quot") || s2.equals("apos")) {
                r = entityRefResult.getFirstChild();
            }
            return r;
        }
        int ch = codeValue;
        boolean legal;
        if (ch < 1114112 && ch >= '\u0000') {
            legal = ch >= 65536 || (1 & CharClass.flags[ch]) != 0;
        } else {
            legal = false;
        }
        if (!legal) {
            reader.next();
            reportError(reader, "E_INVCHAR0", Integer.toString(codeValue, 16));
            return null;
        }

        String readEntityData = reader.readRemaining(mode);
        if (readEntityData.length() > 0) {
            return elementFactory.createTextNode(readEntityData);
        }
        return null;
    }

    String popParameterEntity() {
        String entity = null;
        if (parameterEntityStack.size() > 0) {
            int size = parameterEntityStack.size() - 1;
            entity = (String) parameterEntityStack.elementAt(size);
            parameterEntityStack.removeElementAt(size);
        }
        return entity;
    }

    boolean pushParameterEntity(String entityName) {
        if (entityName == null) {
            parameterEntityStack.addElement(entityName);
            return true;
        }
        if (parameterEntityStack.indexOf(entityName) >= 0) {
            return false;
        }
        parameterEntityStack.addElement(entityName);
        return true;
    }

    void popEntity(String entityName) {
        entityStack.removeElement(entityName);
    }

    boolean pushEntity(String entityName) {
        if (entityStack.indexOf(entityName) >= 0) {
            return false;
        }
        entityStack.addElement(entityName);
        return true;
    }

    Node parseContent(XmlScanner reader, String elementName, ElementNode currentNode, boolean preserveSpace, boolean fromEntity) throws IOException {
        int current = reader.current;
        if (current < 0) {
            return null;
        }
        if (current == 60) {
            reader.next();
            current = reader.current;
            if (current == 63) {
                ProcessingInstruction pi = parsePI(reader, false, fromEntity, null);
                if (fromEntity && pi == null) {
                    return parseContent(reader, elementName, currentNode, preserveSpace, false);
                }
                return pi;
            }
            if (current != 33) {
                if (current == 47) {
                    reader.next();
                    if (currentNode == null) {
                        reportError(reader, "E_TAGg");
                        return null;
                    }
                    String endName = reader.readName();
                    boolean tagMismatch = false;
                    if (endName == null || !endName.equals(elementName)) {
                        reportError(reader, "E_TAG3", elementName);
                        tagMismatch = true;
                    }
                    while (reader.current >= 0) {
                        int currentChar = reader.current;
                        if (currentChar < 0 || currentChar >= 128 || (CharClass.flags[currentChar] & 4) == 0) {
                            break;
                        }
                        reader.next();
                    }
                    if (reader.current != 62) {
                        reportError(reader, "E_TAG4");
                    } else {
                        reader.next();
                    }
                    if (tagMismatch && endName != null) {
                        // An end tag of an enclosing element is pushed back so that element can close
                        for (Node n = currentNode.getParentNode(); n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
                            if (n.getNodeName().equals(endName)) {
                                pushParameterEntity(null);
                                reader.setSource(new PushbackString("</" + endName + ">"));
                                return currentNode;
                            }
                        }
                        return currentNode;
                    }
                    return currentNode;
                }
                return parseElement3(reader, (DtdNode) currentNode, preserveSpace);
            }
            reader.next();
            current = reader.current;
            if (current == 45) {
                reader.next();
                if (reader.current == 45) {
                    reader.next();
                    if (keepComment) {
                        return elementFactory.createComment(reader.readComment());
                    }
                    reader.readComment();
                } else {
                    reportError(reader, "E_COM0");
                    while (reader.current >= 0 && reader.next() != 62) {
                    }
                }
            } else if (current == 91) {
                reader.next();
                String keyword = reader.readName();
                if (keyword != null && keyword.equals("CDATA") && reader.current == 91) {
                    reader.next();
                    String cdata = reader.readCData();
                    if (cdata != null) {
                        return elementFactory.createCDATASection(cdata);
                    }
                } else {
                    reportError(reader, "E_CDATA0");
                    while (reader.current >= 0 && reader.next() != 62) {
                    }
                }
            } else {
                reportError(reader, "E_!0");
                while (reader.current >= 0 && reader.next() != 62) {
                }
            }
        } else {
            if (current == 38) {
                reader.next();
                boolean isCharReference = reader.current == 35;
                reader.readCharRef(true);
                if (isCharReference) {
                    return elementFactory.createTextNode(reader.buffer, 0, reader.length, false);
                }

                String s = reader.entityName;
                if (s == null) {
                    return null;
                }

                Node entityRefResult = elementFactory.createEntityReference(s);
                notifyStartReference(s);
                if (!pushEntity(s)) {
                    reportError(reader, "E_TAGi", s, entityPathString(entityStack, s));
                    return null;
                }

                EntityDecl entityDecl = reader.entityDecl;
                if (entityDecl == null) {
                    notifyEndReference(s);
                    popEntity(s);
                    return null;
                }
                if (entityDecl.getNotationName() != null) {
                    notifyEndReference(s);
                    popEntity(s);
                    return null;
                }
                XmlScanner entityReader = entityDecl.openInput(this, reader);
                boolean external = entityDecl.isExternal();
                do {
                    Node eachContentElement = parseContent(entityReader, elementName, null, preserveSpace, external);
                    external = false;
                    if (eachContentElement != null) {
                        entityRefResult.appendChild(eachContentElement);
                    }
                } while (entityReader.current >= 0);

                entityReader.close();
                notifyEndReference(s);
                popEntity(s);

                // The first expansion is kept as the declaration's children
                if (!entityDecl.isExpanded()) {
                    if (entityTracker != null) {
                        entityTracker.setActive(true);
                    }
                    NodeList nodes = entityRefResult.getChildNodes();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        entityDecl.appendChild(nodes.item(i).cloneNode(true));
                    }
                    entityDecl.setExpanded(true);
                    if (entityTracker != null) {
                        entityTracker.setActive(false);
                    }
                }

                Node result = entityRefResult;
                if (s.equals("amp") || s.equals("lt") || s.equals("gt") || s.equals("quot") || s.equals("apos")) {
                    result = entityRefResult.getFirstChild();
                }
                return result;
            }
            int ch = current;
            boolean legal;
            if (ch < 1114112 && ch >= '\0') {
                legal = ch >= 65536 || (1 & CharClass.flags[ch]) != 0;
            } else {
                legal = false;
            }
            if (!legal) {
                reader.next();
                reportError(reader, "E_INVCHAR0", Integer.toString(current, 16));
                return null;
            }

            reader.readText();
            if (reader.length > 0) {
                if (reader.illegal) {
                    reportError(reader, "E_TAGj");
                }
                boolean ignorable = (!preserveSpace) && (reader.whitespaceOk);
                return elementFactory.createTextNode(reader.buffer, 0, reader.length, ignorable);
            }
        }
        return null;
    }

    Node parseContentNode(XmlScanner reader, String elementName, ElementNode currentElementNode, boolean preserveSpace) throws IOException {
        return parseContent(reader, elementName, currentElementNode, preserveSpace, false);
    }

    void moveChildren(ElementNode node, Node entityRefResult) {
        Node n;
        while ((n = entityRefResult.getFirstChild()) != null) {
            entityRefResult.removeChild(n);
            if (n.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
                moveChildren(node, n);
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                node.addTextElement((TextNode) n);
            } else {
                node.appendChild(n);
            }
        }
    }

    ElementNode parseElement2(XmlScanner reader, DtdNode dtd, boolean preserveSpace, boolean isRootElement, boolean isPreRootAvailable) throws IOException {
        boolean isClosed;
        String elementName = reader.readName();
        if (elementName == null) {
            reportError(reader, "E_TAG0");
            while (reader.current >= 0 && reader.current != 60) {
                reader.next();
            }
            return null;
        }

        if (isPreRootAvailable) {
            notifyPreRoot(elementName);
        }

        if (isRootElement && elementFactory.getDTD() != null && !elementName.equals(elementFactory.getDTD().getName())) {
            reportError(reader, "V_TAG5", elementFactory.getDTD().getName(), elementName);
        }

        AttributeNode[] attrs = reader.readAttributes();

        int rightBracket = reader.next();
        if (rightBracket < 0) {
            throw new EOFException("com.ibm.xml.parser.Parser#parseElement(): " + getMessage("E_EOF"));
        }
        if (rightBracket != 47 && rightBracket != 62) {
            reportError(reader, "E_TAG1");
            while (((reader.current >= 0) && (reader.current != 60))) {
                reader.next();
            }
        }

        isClosed = false;
        if (rightBracket == 47) {
            isClosed = true;
            int emptyTag = reader.next();
            if (emptyTag < 0) {
                throw new EOFException("com.ibm.xml.parser.Parser#parseElement(): " + getMessage("E_EOF"));
            }
            if (emptyTag != 62) {
                reportError(reader, "E_TAG1");
                while (((reader.current >= 0) && (reader.current != 60))) {
                    reader.next();
                }
            }
        }

        ElementNode node = (ElementNode) elementFactory.createElement(elementName);
        node.setOwnerDtd(dtd);
        for (int i = 0; i < attrs.length; i++) {
            node.setAttributeNode(attrs[i]);
        }

        if (processNamespace) {
            String[] attrLocalNames = new String[attrs.length];

            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getNodeName();
                String errMsgID = checkNamespacePrefix(reader, node, name);
                if (errMsgID != null) {
                    reportError(reader, errMsgID, name);
                }
                if ((attrs[i].getValue().length() == 0) && (name.startsWith("xmlns:"))) {
                    reportError(reader, "E_TAGl", name);
                }

                attrLocalNames[i] = attrs[i].getNSLocalName();
                String attNSName = attrs[i].getNSName();
                if (attNSName != null) {
                    for (int j = 0; j < i; j++) {
                        if (attrLocalNames[j].equals(attrLocalNames[i])) {
                            String jNSName = attrs[j].getNSName();
                            if ((jNSName != null) && (jNSName.equals(attNSName))) {
                                reportError(reader, "E_TAGm", attrs[i].getNodeName(), attNSName, attrLocalNames[i], attrs[j].getNodeName());
                            }
                        }
                    }
                }
            }
        }

        if (processNamespace) {
            String errMsgID = checkNamespacePrefix(reader, node, elementName);
            if (errMsgID != null) {
                reportError(reader, errMsgID, elementName);
            }
        }

        node.setPreserveSpace(preserveSpace);
        if (elementFactory.isCheckValidity()) {
            validateAttributes(reader, node, isClosed);
        }

        if (tagHandler != null) {
            tagHandler.handleStartTag(node, isClosed);
        }

        String xmlspace = node.getAttributeValue("xml:space");
        if (xmlspace != null) {
            if ("preserve".equals(xmlspace)) {
                preserveSpace = true;
            } else if ("default".equals(xmlspace)) {
                preserveSpace = this.preserveSpace;
            }
            node.setPreserveSpace(preserveSpace);
        }
        if (isClosed) {
            if (stopped) {
                throw new StoppedException(this);
            }
            if (tagHandler != null) {
                tagHandler.handleEndTag(node, !node.hasChildNodes());
            }

            return applyElementHandlers(node);
        }

        Node key = null;

        boolean keepChildElements = entityTracker != null && !elementFactory.isCheckValidity() ? false : true;
        while (reader.current >= 0) {
            key = parseContentNode(reader, elementName, node, preserveSpace);
            if (node == key) break;
            if (key != null) {
                switch (key.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        ((ElementBase) key).setParent((Node) null);
                        if (keepChildElements) {
                            node.appendChild(key);
                        }
                        break;

                    case Node.TEXT_NODE:
                        node.addTextElement((TextNode) key);
                        break;

                    case Node.ENTITY_REFERENCE_NODE:
                        if (expandEntityReferences) {
                            moveChildren(node, key);
                        } else {
                            node.appendChild(key);
                        }
                        break;

                    case Node.PROCESSING_INSTRUCTION_NODE:
                        node.appendChild(key);
                        notifyPI((PINode) key);
                        break;

                    default:
                        node.appendChild(key);
                        break;
                }
            }
        }

        if (node != key) {
            reportError(reader, "E_TAG3", node.getNodeName());
        }

        if (elementFactory.isCheckValidity()) {
            validateContent(reader, node);
        }

        if (stopped) {
            throw new StoppedException(this);
        }
        if (tagHandler != null) {
            tagHandler.handleEndTag(node, !node.hasChildNodes());
        }
        ElementNode r = applyElementHandlers(node);
        if (entityTracker != null) {
            while (r.getFirstChild() != null) {
                r.removeChild(r.getFirstChild());
            }
            return r;
        }

        return r;
    }

    ElementNode parseElement3(XmlScanner reader, DtdNode dtd, boolean preserveSpace) throws IOException {
        return parseElement2(reader, dtd, preserveSpace, false, false);
    }

    String checkNamespacePrefix(XmlScanner reader, ElementNode node, String name) {
        int colon = name.indexOf(':');
        if (colon < 0) {
            return null;
        }

        String prefix = name.substring(0, colon);
        if (node.getNamespaceForPrefix(prefix) == null) {
            return "E_TAGf";
        }

        colon = name.indexOf(':', colon + 1);
        if (colon >= 0) {
            return "E_TAGe";
        }

        return null;
    }

    ProcessingInstruction parsePI(XmlScanner reader, boolean isPreRootAvailable, boolean fromEntity, DTD dtdXmlres) throws IOException {
        reader.next();
        String target = reader.readName();
        if (target == null) {
            reportError(reader, "E_PI0");
            while (true) {
                if (reader.current >= 0) {
                    if (reader.next() == 62) break;
                } else {
                    return null;
                }
            }
            return null;
        }
        if ("xml".equals(target)) {
            if (fromEntity) {
                AttributeNode[] attrs = reader.readPseudoAttributes(true);
                String encoding = null;
                for (int i = 0; i < attrs.length; i++) {
                    String param = attrs[i].getName();
                    if ("encoding".equals(param)) {
                        encoding = attrs[i].getValue();
                    } else if (!"version".equals(param)) {
                        reportError(reader, "E_PI6", param);
                    }
                }
                if (encoding == null) {
                    reportError(reader, "E_PI7");
                } else {
                    if (dtdXmlres != null) {
                        dtdXmlres.setEncoding(encoding);
                    }
                }
                reader.next();
                return null;
            } else {
                if (!isPreRootAvailable) {
                    reportError(reader, "E_STRUCT1");
                    while (true) {
                        if (reader.current >= 0) {
                            if (reader.next() == 62) break;
                        } else {
                            return null;
                        }
                    }
                    return null;
                }
                AttributeNode[] attrs = reader.readPseudoAttributes(true);
                reader.next();
                if (attrs.length == 0) {
                    reportError(reader, "E_XML1");
                    return null;
                }
                if (!"version".equals(attrs[0].getName())) {
                    reportError(reader, "E_XML2");
                    return null;
                }
                if (!NameChecker.checkVersionNum(attrs[0].getValue())) {
                    reportError(reader, "E_XML6", attrs[0].getValue());
                    return null;
                }
                if (!"1.0".equals(attrs[0].getValue())) {
                    reportError(reader, "E_XML4");
                    return null;
                }
                elementFactory.setVersion(attrs[0].getValue());
                int i = 1;
                boolean isSetEncoding = false;
                if ((i < attrs.length) && ("encoding".equals(attrs[i].getName()))) {
                    elementFactory.setEncoding(attrs[i].getValue());
                    ++i;
                    isSetEncoding = true;
                }
                if ((i < attrs.length) && ("standalone".equals(attrs[i].getName()))) {
                    String s = attrs[i].getValue();
                    if ("yes".equals(s)) {
                        elementFactory.setStandalone(s);
                        externalSubsetEnabled = false;
                    } else if ("no".equals(s)) {
                        elementFactory.setStandalone(s);
                    } else {
                        reportError(reader, "E_XML3", s);
                    }
                    ++i;
                }
                if (!isSetEncoding) {
                    reader.getSource().setEncoding("UTF-8", false);
                }
                if (i < attrs.length) {
                    reportError(reader, "E_XML5", attrs[i].getName());
                }
                return null;
            }

        } else if (("xml:stylesheet".equals(target)) || ("xml:alternate-stylesheet".equals(target))) {
            AttributeNode[] attrs = reader.readPseudoAttributes(false);
            reader.next();
            String type = null;
            String href = null;
            String title = null;

            StringBuffer buf = new StringBuffer(256);
            buf.append(" ");
            for (int i = 0; i < attrs.length; i++) {
                AttributeNode att = attrs[i];
                if ("type".equals(att.getName())) {
                    type = att.getValue();
                } else if ("href".equals(att.getName())) {
                    href = att.getValue();
                } else if ("title".equals(att.getName())) {
                    title = att.getValue();
                } else {
                    reportError(reader, "E_XMLSS0", att.getName());
                }
                if (i != 0) {
                    buf.append(' ');
                }
                buf.append(att.toXMLString());
            }
            if (type == null) {
                reportError(reader, "E_XMLSS1");
                return elementFactory.createProcessingInstruction(target, buf.toString());
            }
            if (href == null) {
                reportError(reader, "E_XMLSS2");
                return elementFactory.createProcessingInstruction(target, buf.toString());
            }
            int errorIndex = NameChecker.getInvalidURIChar(href);
            if (errorIndex >= 0) {
                char ch = href.charAt(errorIndex);
                reportError(reader, "E_EXT4", new Character((char) ch).toString(), href);
            }
            return elementFactory.createStylesheetPI(target, buf.toString(), type, href, title);
        } else if ((target.length() >= 3) && ("xml".equalsIgnoreCase(target.substring(0, 3)))) {
            reportError(reader, "E_PI5");
            return null;
        } else {
            String data = reader.readPIData();
            if (data == null) {
                reportError(reader, "E_PI2");
                while (true) {
                    if (reader.current >= 0) {
                        if (reader.current == 60) break;
                        reader.next();
                    } else {
                        break;
                    }
                }
                return null;
            }
            return elementFactory.createProcessingInstruction(target, data);
        }
    }

    ProcessingInstruction parsePI(XmlScanner reader, boolean isPreRootAvailable) throws IOException {
        return parsePI(reader, isPreRootAvailable, false, null);
    }

    boolean isWarningNoXmlDecl() {
        return warnNoXmlDecl;
    }

    boolean isWarningRedefinedEntity() {
        return warnRedefinedEntity;
    }

    boolean isErrorNoByteMark() {
        return errorNoByteMark;
    }

    void reportException(ErrorLocation loc, Exception e) {
        errorCount++;
        errorHandler.error(loc.getFileName(), loc.getLineNumber(), loc.getCharLocation(), e, e.toString());
        if (endBy1stError) {
            throw new EndByErrorException();
        }
    }

    void reportError(ErrorLocation loc, Object msgID, String message) {
        int level = errorHandler.error(loc.getFileName(), loc.getLineNumber(), loc.getCharLocation(), msgID, message);
        boolean isError = (msgID instanceof String) && (((String) msgID).startsWith("E_"));

        boolean isValidityError = (msgID instanceof String) && (((String) msgID).startsWith("V_"));
        if (isError) {
            errorCount += level;
        } else if (isValidityError) {
            validityErrorCount += level;
        } else {
            warningCount += level;
        }
        if ((isError) && (endBy1stError)) {
            throw new EndByErrorException();
        }
    }

    void reportError(ErrorLocation loc, String msgID, String subj1, String subj2, String subj3, String subj4) {
        reportError(loc, (Object) msgID, formatMessage(msgID, subj1, subj2, subj3, subj4));
    }

    String formatMessage(String msgID, String subj1, String subj2, String subj3, String subj4) {
        Object[] arguments = new Object[4];
        arguments[0] = subj1;
        arguments[1] = subj2;
        arguments[2] = subj3;
        arguments[3] = subj4;
        MessageFormat format = new MessageFormat(getMessage(msgID));
        return format.format(arguments);
    }

    void reportError(ErrorLocation loc, String msgID, String subj1, String subj2, String subj3) {
        reportError(loc, (Object) msgID, formatMessage(msgID, subj1, subj2, subj3));
    }

    String formatMessage(String msgID, String subj1, String subj2, String subj3) {
        Object[] arguments = new Object[3];
        arguments[0] = subj1;
        arguments[1] = subj2;
        arguments[2] = subj3;
        MessageFormat format = new MessageFormat(getMessage(msgID));
        return format.format(arguments);
    }

    void reportError(ErrorLocation loc, String msgID, String subj1, String subj2) {
        reportError(loc, (Object) msgID, formatMessage(msgID, subj1, subj2));
    }

    String formatMessage(String msgID, String subj1, String subj2) {
        Object[] arguments = new Object[2];
        arguments[0] = subj1;
        arguments[1] = subj2;
        MessageFormat format = new MessageFormat(getMessage(msgID));
        return format.format(arguments);
    }

    void reportError(ErrorLocation loc, String msgID, String subj1) {
        reportError(loc, (Object) msgID, formatMessage(msgID, subj1));
    }

    String formatMessage(String msgID, String subj1) {
        Object[] arguments = new Object[1];
        arguments[0] = subj1;
        MessageFormat format = new MessageFormat(getMessage(msgID));
        return format.format(arguments);
    }

    void reportError(ErrorLocation loc, String msgID) {
        reportError(loc, (Object) msgID, getMessage(msgID));
    }

    String getMessage(String msgID) {
        String message = messages.getString(msgID);
        if (message == null) {
            return "**** Internal Error: No message ***";
        }
        return message;
    }

    public void setReaderBufferSize(int value) {
        this.readerBufferSize = value;
    }

    public int getReaderBufferSize() {
        return this.readerBufferSize;
    }

    public DTD readDTDStream(XmlInputSource is)
            throws IOException {
        if (elementFactory == null)
            elementFactory = new DocumentFactory();
        registerBuiltinEntities();
        XmlScanner reader = null;
        this.dtd = elementFactory.createDTD();
        this.dtd.setEntityDecls(entityDecls);
        try {
            reader = new XmlScanner(this, null, is);
            this.dtd.setParsingExternal(true);
            reader.setMode(2);
            parseDtdContent(this.dtd, reader, true);
            this.dtd.setParsingExternal(false);
            reader.close();
        } catch (EndByErrorException ex) {
        } catch (StoppedException e) {
        } catch (Exception e) {
            if (reader == null)
                errorHandler.error(null, 0, 0, e, e.toString());
            else
                reportException(reader, e);
        }
        DTD cur = this.dtd;
        reset();
        return cur;
    }

    public DTD readDTDStream(Reader reader) throws IOException {
        return readDTDStream(new XmlInputSource(reader));
    }

    public DTD readDTDStream(InputStream stream) throws IOException {
        return readDTDStream(new XmlInputSource(stream));
    }

    public DocumentFactory readStream(XmlInputSource is) {
        if (elementFactory == null)
            elementFactory = new DocumentFactory();
        elementFactory.setProcessNamespace(processNamespace);
        registerBuiltinEntities();
        if (stopped) {
            return elementFactory;
        }
        XmlScanner reader = null;

        boolean needCheckNodeLoop = elementFactory.isCheckNodeLoop();
        elementFactory.setCheckNodeLoop(false);
        try {
            reader = new XmlScanner(this, null, is);
            // 0: start, 1: after first item, 2: after DOCTYPE, 3: after root element
            int state = 0;
            int current;
            while ((current = reader.current) >= 0) {
                if (current == 0x3C) {
                    reader.next();
                    current = reader.current;
                    if (current == 0x3F) {
                        ProcessingInstruction pi = parsePI(reader, state == 0);
                        if (pi != null) {
                            elementFactory.appendChild(pi);
                            notifyPI(pi);
                        }
                    } else if (current == 0x21) {
                        reader.next();
                        if (reader.current == 0x2D) {
                            reader.next();
                            if (reader.current == 0x2D) {
                                reader.next();
                                if (keepComment) {
                                    Comment node = elementFactory.createComment(reader.readComment());
                                    if (node != null) {
                                        elementFactory.appendChild(node);
                                    }
                                } else {
                                    reader.readComment();
                                }
                            } else {
                                reportError(reader, "E_COM0");
                                while (reader.current >= 0) {
                                    if (reader.next() == 0x3E)
                                        break;
                                }
                            }
                        } else {
                            String symbol = reader.readName();
                            if (symbol == null || !"DOCTYPE".equals(symbol)) {
                                reportError(reader, "E_DOCTYPE0");
                                while (reader.current >= 0)
                                    if (reader.next() == 0x3E)
                                        break;
                            } else {
                                if (state < 2)
                                    state = 2;
                                else {
                                    reportError(reader, "E_STRUCT3");
                                }
                                parseDoctype(reader);
                            }
                        }
                    } else if (state < 3) {
                        Exception pendingException = null;
                        ElementBase result = null;
                        try {
                            result = parseElement2(reader, this.elementFactory, this.preserveSpace, true, true);
                        } catch (Exception e) {
                            pendingException = e;
                        }
                        if (result != null) {
                            result.setParent((Node) null);
                            this.elementFactory.appendChild(result);
                        }

                        state = 3;
                        if (pendingException != null)
                            throw pendingException;
                    }
                } else {
                    char ch = (char) current;
                    if (ch >= '\0' && ch < '\u0080' && (CharClass.flags[ch] & 4) != 0) {
                        reader.readCharData();
                        this.elementFactory.appendChild(this.elementFactory.createTextNode(reader.buffer, 0, reader.length, true));
                    } else {
                        reportError(reader, "E_STRUCT0");
                        while (reader.current >= 0 && reader.current != 0x3C) {
                            reader.next();
                        }
                    }
                }
                if (state == 0)
                    state = 1;
            }
            if ((isWarningNoXmlDecl()) && (this.elementFactory.getVersion() == null))
                reportError(reader, "W_STRUCT4");
            if ((isWarningNoDoctypeDecl()) && (this.elementFactory.getDTD() == null))
                reportError(reader, "W_STRUCT5");
            if (this.elementFactory.getDocumentElement() == null)
                reportError(reader, "E_STRUCT2");
            reader.close();
            verifyIdRefs();
        } catch (EndByErrorException ex) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        } catch (StoppedException e) {
        } catch (Exception e) {
            this.errorCount += 1;
            String message = e.getMessage();
            if (message == null)
                message = e.toString();
            if (reader == null) {
                this.errorHandler.error(null, 0, 0, e, message);
            } else {
                this.errorHandler.error(reader.getFileName(), reader.getLineNumber(), reader.getCharLocation(), e, message);
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
            if (!(e instanceof IOException))
                throw new InternalParserException(new StringBuffer("Parser#readStream(): Internal Error?: ").append(e).toString());
        }
        DocumentFactory cur = this.elementFactory;
        cur.setCheckNodeLoop(needCheckNodeLoop);
        reset();
        return cur;
    }

    public DocumentFactory readStream(Reader reader) {
        return readStream(new XmlInputSource(reader));
    }

    public DocumentFactory readStream(InputStream stream) {
        return readStream(new XmlInputSource(stream));
    }

    private final void checkStopped()
            throws StoppedException {
        if (this.stopped)
            throw new StoppedException(this);
    }

    public void stop() {
        this.stopped = true;
    }

    public void setEndBy1stError(boolean newVal) {
        this.endBy1stError = newVal;
    }

    public void setWarningNoDoctypeDecl(boolean newVal) {
        this.warnNoDoctypeDecl = newVal;
    }

    public void setWarningNoXMLDecl(boolean newVal) {
        this.warnNoXmlDecl = newVal;
    }

    public void setWarningRedefinedEntity(boolean newVal) {
        this.warnRedefinedEntity = newVal;
    }

    public void setErrorNoByteMark(boolean newVal) {
        this.errorNoByteMark = newVal;
    }

    public void setPreserveSpace(boolean newVal) {
        this.preserveSpace = newVal;
    }

    public void setProcessExternalDTD(boolean newVal) {
        this.processExternalDtd = newVal;
    }

    public void setAllowJavaEncodingName(boolean newVal) {
        this.allowJavaEncodingName = newVal;
    }

    public void setProcessNamespace(boolean newVal) {
        this.processNamespace = newVal;
    }

    public void setExpandEntityReferences(boolean newVal) {
        this.expandEntityReferences = newVal;
    }

    public void setKeepComment(boolean newVal) {
        this.keepComment = newVal;
    }

    public int getNumberOfWarnings() {
        return this.warningCount;
    }

    public int getNumberOfErrors() {
        return this.errorCount + this.validityErrorCount;
    }

    void setEntityTracker(EntityTracker entityTracker) {
        this.entityTracker = entityTracker;
    }

    public void addNoRequiredAttributeHandler(NoRequiredAttributeHandler handler) {
        if (this.noRequiredAttributeHandlers == null)
            this.noRequiredAttributeHandlers = new Vector();
        this.noRequiredAttributeHandlers.addElement(handler);
    }

    public void addElementHandler(ElementHandler handler, String tagName) {
        if (this.elementHandlers == null)
            this.elementHandlers = new Hashtable();
        Vector vector = (Vector) this.elementHandlers.get(tagName);
        if (vector == null) {
            vector = new Vector();
            this.elementHandlers.put(tagName, vector);
        }
        vector.addElement(handler);
    }

    public void addElementHandler(ElementHandler handler) {
        addElementHandler(handler, " ALL ");
    }

    public void addPIHandler(PIHandler handler) {
        if (this.piHandlers == null)
            this.piHandlers = new Vector();
        this.piHandlers.addElement(handler);
    }

    public void addPreRootHandler(PreRootHandler handler) {
        if (this.preRootHandlers == null)
            this.preRootHandlers = new Vector();
        this.preRootHandlers.addElement(handler);
    }

    public void setReferenceHandler(ReferenceHandler handler) {
        this.referenceHandler = handler;
    }

    public void setTagHandler(TagHandler handler) {
        this.tagHandler = handler;
    }

    public void loadCatalog(Reader reader)
            throws IOException {
        this.inputResolver.loadCatalog(reader);
    }

    public void closeInputStream(XmlInputSource in) {
        this.inputResolver.closeInputStream(in);
    }

    public XmlInputSource getInputStream(String name, String publicId, String systemId)
            throws IOException {
        return this.inputResolver.getInputStream(name, publicId, systemId);
    }

    public void setElementFactory(DocumentFactory factory) {
        this.elementFactory = factory;
    }

    public void setLocale(Locale locale) {
        this.messages = ResourceBundle.getBundle("com.ibm.xml.parser.r.Message", locale);
    }

    public XmlParser(String charset, ErrorHandler errHandler, InputResolver inputResolver) {
        this.externalSubsetEnabled = true;
        this.keepComment = true;
        this.errorNoByteMark = true;
        this.allowJavaEncodingName = false;

        this.preserveSpace = false;

        this.endBy1stError = true;

        this.expandEntityReferences = false;

        this.entityStack = new Vector();
        this.parameterEntityStack = new Vector();

        this.readerBufferSize = 32768;

        this.processNamespace = false;

        this.warnRedefinedEntity = true;

        this.warnNoXmlDecl = true;
        this.warnNoDoctypeDecl = false;

        this.contentParenDepth = -1;

        this.stopped = false;

        this.processExternalDtd = true;

        DefaultDocumentFactory ddf = null;

        if (errHandler == null || inputResolver == null) {
            ddf = new DefaultDocumentFactory(charset);
        }
        this.errorHandler = ((errHandler == null) ? ddf : errHandler);
        this.inputResolver = ((inputResolver == null) ? ddf : inputResolver);
        initialize();
    }

    public XmlParser(String charset) {
        this(charset, null, null);
    }
}
