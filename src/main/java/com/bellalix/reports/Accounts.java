/*
 * Holds Account records keyed by id and swaps in a new map each time update receives accounts XML.
 * parseAccounts builds a fresh Accounts from the root's account children. update parses the string
 * with JDOM and replaces the map only after parsing succeeds; on an IOException or JDOMException
 * it logs, keeps the old map and returns false. getAccount answers lookups against whichever map
 * is current.
 */
package com.bellalix.reports;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

class Accounts implements AccountSource {
    private Map accounts = new HashMap();

    public Accounts() {
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[Accounts ");
        for (Iterator i = accounts.keySet().iterator(); i.hasNext();) {
            b.append(accounts.get(i.next()));
        }
        b.append("]");
        return b.toString();
    }

    static Accounts parseAccounts(Element root) {
        Accounts accounts = new Accounts();
        Map accountsMap = new HashMap();
        for (Iterator accountsIter = root.getChildren("account").iterator(); accountsIter.hasNext();) {
            Account a = Account.parseAccount((Element) accountsIter.next());
            // Entries for which parseAccount gives null are skipped, and a repeated id keeps the
            // later account.
            if (a != null)
                accountsMap.put(a.getId(), a);
        }
        accounts.setAccounts(accountsMap);
        return accounts;
    }

    /**
     * While no accounts are loaded, every id gets an AcceptAllFilter. Once any accounts are
     * loaded, an id that is not listed gets a DenyAllFilter instead.
     */
    Account getAccount(String id) {
        if (accounts == null || accounts.isEmpty()) {
            return new AcceptAllFilter(id);
        }

        Account account = (Account) accounts.get(id);
        if (account == null) {
            return new DenyAllFilter(id);
        }
        return account;
    }

    private void setAccounts(Map accountsMap) {
        accounts = accountsMap;
    }

    public boolean update(String xml) {
        boolean isSuccess = true;
        try {
            SAXBuilder builder = new SAXBuilder();
            Reader reader = new StringReader(xml);
            Document document = builder.build(reader);
            Accounts temp = Accounts.parseAccounts(document.getRootElement());
            accounts = temp.accounts;
            ErrorLog.log("Updated accounts data at " + (new Date()));
        } catch (IOException e) {
            ErrorLog.log("IOException reading new account data: " + e.getMessage());
            isSuccess = false;
        } catch (JDOMException e) {
            ErrorLog.log("JDOMException reading new account data: " + e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }
}
