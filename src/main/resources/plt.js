/* Page-load timing: measures the time from this script's start to the page's load event
   (intra) and, after a click from another page, the time since that page was left (latency),
   and sends both to the reports service with the page (p), acct, and the user (u) and session (s)
   ids that the page sets for bhawk.js (_bhtg_userid, _bhtg_sessionid). */
(function () {
  var url = 'XXX_PLTURL_XXX', account = 'XXX_ACCOUNT_XXX', start = new Date().getTime();
  function leftAt() {
    var m = /(?:^|; )bhawkplt_left=(\d+)/.exec(document.cookie);
    return m ? parseInt(m[1], 10) : null;
  }
  function id(key, value) { return value == null || value === '' ? '' : '&' + key + '=' + escape(value); }
  function send() {
    var left = leftAt(), q = 'hittype=' + (left ? 'Click' : 'Entry') +
      '&intra=' + (new Date().getTime() - start) + (left ? '&latency=' + (start - left) : '') +
      id('u', window._bhtg_userid) + id('s', window._bhtg_sessionid) +
      '&p=' + escape(window.location) + '&acct=' + escape(account) + '&pltver=101';
    document.cookie = 'bhawkplt_left=; path=/';
    new Image(1, 1).src = url + (url.indexOf('?') < 0 ? '?' : '&') + q;
  }
  function leave() { document.cookie = 'bhawkplt_left=' + new Date().getTime() + '; path=/'; }
  if (window.addEventListener) {
    window.addEventListener('load', send, false);
    window.addEventListener('beforeunload', leave, false);
  } else {
    window.attachEvent('onload', send);
    window.attachEvent('onbeforeunload', leave);
  }
})();
