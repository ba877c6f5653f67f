/*
 * Parses a rule XML stream with the platform DOM parser into a LoadedRuleSet of RuleTest objects
 * plus a RuleConfig. fromXmlStream walks the root's element children and sends config elements to
 * readConfig and test elements to readTest. readTest builds its outcomes through readOutcome, and
 * readOutcome builds its criteria through readCriterion. Any unexpected element name, missing
 * required attribute, unknown status or criterion without a value throws a SAXException, so a
 * malformed file yields no rule set at all.
 */
package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a rule file into a rule set. The format (see rules-example.xml):
 * <pre>
 * &lt;rules&gt;
 *   &lt;config&gt;                                  (optional)
 *     &lt;labels status="Status" description="Description" details="Details"
 *             pass="Pass" fail="Fail" warn="Warn" info="Info" passClass="pass" valueOverride=""/&gt;
 *   &lt;/config&gt;
 *   &lt;test id="1" name="Supported browser"&gt;
 *     &lt;outcome status="pass|fail|warn|info|suppress"&gt;  (tried in order)
 *       &lt;criterion property="Browser" value="IE"/&gt;  (all must match)
 *       &lt;criterion property="Version"&gt;&lt;value&gt;6+&lt;/value&gt;&lt;value regex="true"&gt;...&lt;/value&gt;&lt;/criterion&gt;
 *       &lt;message&gt;%Browser% %format(Version)%&lt;/message&gt; or &lt;redirect&gt;http://...?b=%Browser%&lt;/redirect&gt;
 *     &lt;/outcome&gt;
 *   &lt;/test&gt;
 * &lt;/rules&gt;
 * </pre>
 * A criterion holds when any of its values matches.
 */
class RuleXmlLoader {

   /**
    * The stream is closed in the finally even when parsing fails, so the caller gives up the
    * stream on this call. Tests are collected in document order.
    */
   static LoadedRuleSet fromXmlStream(InputStream in) throws SAXException, ParserConfigurationException, IOException {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Element root;
      try {
         root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      }
      finally {
         in.close();
      }
      RuleConfig config = new RuleConfig();
      List tests = new ArrayList();
      Element[] children = children(root);
      for (int i = 0; i < children.length; i++) {
         // Several config elements may appear; each one is applied on top of the values left by
         // the previous one.
         if (children[i].getTagName().equals("config")) readConfig(children[i], config);
         else if (children[i].getTagName().equals("test")) tests.add(readTest(children[i]));
         else throw unknown(children[i]);
      }
      return new LoadedRuleSet((RuleTest[]) tests.toArray(new RuleTest[0]), config);
   }

   static void readConfig(Element e, RuleConfig config) throws SAXException {
      Element[] children = children(e);
      for (int i = 0; i < children.length; i++) {
         Element c = children[i];
         if (c.getTagName().equals("labels")) {
            // attribute falls back to the field's current value, so a labels element with only
            // pass="OK" changes passLabel alone. An attribute that is present but empty, such as
            // valueOverride="", sets the field to "".
            config.statusLabel = attribute(c, "status", config.statusLabel);
            config.descriptionLabel = attribute(c, "description", config.descriptionLabel);
            config.detailsLabel = attribute(c, "details", config.detailsLabel);
            config.passLabel = attribute(c, "pass", config.passLabel);
            config.failLabel = attribute(c, "fail", config.failLabel);
            config.warnLabel = attribute(c, "warn", config.warnLabel);
            config.infoLabel = attribute(c, "info", config.infoLabel);
            config.passClass = attribute(c, "passClass", config.passClass);
            config.valueOverride = attribute(c, "valueOverride", config.valueOverride);
         }
         else throw unknown(c);
      }
   }

   /**
    * Outcomes keep document order, and RuleTest returns the first one that gives a result, so
    * earlier outcomes take priority. A test with no outcomes is allowed and always ends in
    * RuleTest's suppress result. name and id are checked only after every outcome has parsed.
    */
   static RuleTest readTest(Element e) throws SAXException {
      List outcomes = new ArrayList();
      Element[] children = children(e);
      for (int i = 0; i < children.length; i++) {
         if (!children[i].getTagName().equals("outcome")) throw unknown(children[i]);
         outcomes.add(readOutcome(children[i]));
      }
      return new RuleTest(required(e, "name"), required(e, "id"),
         (PageRedirectRule[]) outcomes.toArray(new PageRedirectRule[0]));
   }

   static PageRedirectRule readOutcome(Element e) throws SAXException {
      String status = required(e, "status");
      // String.matches must match the whole string and is case-sensitive, so "Pass" and "pass "
      // are rejected.
      if (!status.matches("pass|fail|warn|info|suppress")) {
         throw new SAXException("Unknown outcome status '" + status + "'");
      }
      List criteria = new ArrayList();
      String message = null, redirect = null;
      Element[] children = children(e);
      for (int i = 0; i < children.length; i++) {
         Element c = children[i];
         // A repeated message or redirect keeps the last one, trimmed. Either may stay null.
         if (c.getTagName().equals("criterion")) criteria.add(readCriterion(c));
         else if (c.getTagName().equals("message")) message = c.getTextContent().trim();
         else if (c.getTagName().equals("redirect")) redirect = c.getTextContent().trim();
         else throw unknown(c);
      }
      return new PageRedirectRule(status, (RuleCriterion[]) criteria.toArray(new RuleCriterion[0]), message, redirect);
   }

   /**
    * values and regexFlags grow in step, so index i of one belongs to index i of the other. For
    * example, value="IE" plus a child value with regex="true" containing MSIE.* gives ["IE",
    * "MSIE.*"] and [false, true]. The attribute form is never a regex.
    */
   static RuleCriterion readCriterion(Element e) throws SAXException {
      List values = new ArrayList();
      List regexFlags = new ArrayList();
      if (e.hasAttribute("value")) {
         values.add(e.getAttribute("value"));
         regexFlags.add(Boolean.FALSE);
      }
      Element[] children = children(e);
      for (int i = 0; i < children.length; i++) {
         if (!children[i].getTagName().equals("value")) throw unknown(children[i]);
         values.add(children[i].getTextContent().trim());
         // Boolean.valueOf is true only for "true" in any case, so a missing regex attribute
         // (getAttribute gives "") and regex="yes" both mean plain text.
         regexFlags.add(Boolean.valueOf(children[i].getAttribute("regex")));
      }
      // property is read with getAttribute here, which gives "" when it is absent, because
      // required runs only afterwards.
      if (values.isEmpty()) {
         throw new SAXException("<criterion property=\"" + e.getAttribute("property") + "\"> has no value");
      }
      return new RuleCriterion(required(e, "property"), (String[]) values.toArray(new String[0]),
         (Boolean[]) regexFlags.toArray(new Boolean[0]));
   }

   /**
    * Only element nodes are kept, so whitespace, comments and stray text between elements are
    * ignored rather than rejected.
    */
   static Element[] children(Element e) {
      List list = new ArrayList();
      NodeList nodes = e.getChildNodes();
      for (int i = 0; i < nodes.getLength(); i++) {
         if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) list.add(nodes.item(i));
      }
      return (Element[]) list.toArray(new Element[0]);
   }

   static String attribute(Element e, String name, String defaultValue) {
      return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
   }

   /**
    * An attribute that is present but empty passes this check and returns "".
    */
   static String required(Element e, String name) throws SAXException {
      if (!e.hasAttribute(name)) {
         throw new SAXException("<" + e.getTagName() + "> needs the attribute " + name);
      }
      return e.getAttribute(name);
   }

   /**
    * This returns the exception instead of throwing it, so callers write throw unknown(e) and the
    * compiler sees that the branch ends.
    */
   static SAXException unknown(Element e) {
      return new SAXException("Unexpected element <" + e.getTagName() + ">");
   }
}
