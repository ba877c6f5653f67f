package com.bellalix.browserhawk;

import org.jdom.Element;

/**
 * One account's id, key, domains, limits and features, built from an account XML element by parse.
 */
class Account {

  /** The account id */
  private String accountId;

  /** The key used to authenticate the account */
  private String key;

  /** The Domains data */
  private Domains domains;

  /** The Limits data */
  private Limits limits;

  /** The Features data */
  private Features features;

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[Account ")
      .append("id=").append(accountId)
      .append(" key=").append(key)
      .append(" ").append(domains)
      .append(" ").append(limits)
      .append(" ").append(features)
      .append("]");
    return buf.toString();
  }

  /**
   * Get the value of a certain limit for this account.
   * 
   * @return int
   */
  int getLimit(String limitName) {
    return limits.getLimit(limitName);
  }

  /**
   * Check to see if a certain feature has been permitted for this
   * account.
   * 
   * @return boolean
   */
  boolean isFeatureEnabled(String limitName) {
    return features.isPermitted(limitName);
  }
  
  /**
   * Check to see if a certain limit is enabled for this account.
   * 
   * @return boolean
   */
  boolean checkLimit(String limitName) {
    return limits.isEnabled(limitName);
  }

  /**
   * Check whether the URL is allowed by this account's domains.
   * 
   * @return boolean - true if the URL is allowed
   */
  boolean matchesDomain(String urlAgainst) {
    return domains.isAllowedUrl(urlAgainst);
  }

  /**
   * Authenticate key
   * 
   * @return boolean
   */
  boolean checkKey(String key) {
    // A null stored key never matches, so an account without a key element rejects every key,
    // including a null one.
    return (this.key != null && this.key.equals(key));
  }

  /**
   * Get the account id.
   * 
   * @return String
   */
  String getAccountId() {
    return accountId;
  }

  /**
   * Throws BrowserHawkException when the id attribute is absent, which aborts parsing of the whole
   * account list.
   */
  static Account parse(Element acctElem) {

    Account account = new Account();

    // find id
    String id = acctElem.getAttributeValue("id");

    if (id == null) {
      throw new BrowserHawkException(
          "Each account needs an id attribute");
    } else {
      // Ids are stored lowercased, and lookups match them exactly, so callers must pass a
      // lowercase id to find this account.
      account.setAccountId(id.toLowerCase());
    }

    // set key
    String key = acctElem.getChildText("key");
    account.setKey(key);

    // create domains object
    Element domainsElem = acctElem.getChild("domains");
    Domains domains = Domains.parse(domainsElem);
    account.setDomains(domains);

    // create limits object
    Element limitsElem = acctElem.getChild("limits");
    Limits limits = Limits.parse(limitsElem);
    account.setLimits(limits);

    // create features object
    Element featureElem = acctElem.getChild("features");
    Features features = Features.parse(featureElem);
    account.setFeatures(features);

    return account;
  }

  protected void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  private void setKey(String key) {
    this.key = key;
  }

  private void setDomains(Domains domains) {
    this.domains = domains;
  }

  private void setLimits(Limits limits) {
    this.limits = limits;
  }

  private void setFeatures(Features features) {
    this.features = features;
  }

}
