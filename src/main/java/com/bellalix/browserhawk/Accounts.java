/*
 * Holds the account table keyed by account id, builds it from an XML element, and replaces it
 * whenever update receives a new XML document. getAccount returns an unlimited account when no
 * accounts are loaded and a restricted one for an unknown id.
 */
package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

class Accounts implements UpdateCallback {

  /** Account Objects */
  private Map accounts = new HashMap();

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[Accounts ");
    // Iterates in HashMap order, which is unspecified, and appends each Account with no separator
    // between them.
    Iterator accountKeys = accounts.keySet().iterator();
    while (accountKeys.hasNext()) {
      Object accountKey = accountKeys.next();
      sb.append(accounts.get(accountKey));
    }
    sb.append("]");
    return sb.toString();
  }

  static Accounts parse(Element topElement) {
    Accounts aMap = new Accounts();
    Map accountData = new HashMap();
    List accountElems = topElement.getChildren("account");
    Iterator an = accountElems.iterator();
    while (an.hasNext()) {
      Element ae = (Element) an.next();
      Account a = Account.parse(ae);
      if (a != null) {
        // Account.parse lowercases the id, and a later account with the same id replaces the
        // earlier one.
        accountData.put(a.getAccountId(), a);
      }
    }
    aMap.setAccounts(accountData);
    return aMap;
  }

  /**
   * Get the requested account object.
   * 
   * @param accountId String
   * @return Account
   */
  Account getAccount(String accountId) {

    Account a;
    // An empty or null table gives every id an unlimited account; once any account is loaded,
    // unknown ids get a restricted one instead. Keys are lowercase, so accountId must be lowercase
    // to find a loaded account.
    if (accounts == null || accounts.size() == 0) {
      a = new UnlimitedAccount(accountId);
    } else {
      a = (Account) accounts.get(accountId);
      if (a == null) {
        a = new RestrictedAccount(accountId);
      }
    }
    return a;
  }

  private void setAccounts(Map accounts) {
    this.accounts = accounts;
  }

  /*
   *  @see com.bellalix.browserhawk.UpdateCallback#update(java.lang.String)
   */
  public boolean update(String data) {
    // Read in account data
    try {
      SAXBuilder saxBuilder = new SAXBuilder();
      // Do not resolve external entities
      saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document document = saxBuilder.build(new StringReader(data));
      Element topElem = document.getRootElement();
      // The new table is built completely before the single assignment below, so a parse failure
      // leaves the current accounts in place. A missing account id throws BrowserHawkException,
      // which is not caught here and propagates out of update.
      Accounts newAccounts = Accounts.parse(topElem);
      this.accounts = newAccounts.accounts;
      ErrorLog.log("Updated accounts data at " + new Date());
      return true;
    }
    catch (IOException ioe) {
      ErrorLog.log("IOException reading new account data: " + ioe.getMessage());
    }
    catch (JDOMException jde) {
      ErrorLog.log("JDOMException reading new account data: " + jde.getMessage());
    }
    return false;
  }

}
