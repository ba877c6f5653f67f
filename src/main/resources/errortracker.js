/* Error tracker: reports each script error of the page to the reports service.
   Sends et (error type), es (message), ef (file), el (line), p (page) and acct. */
(function () {
  var url = 'XXX_ERRORTRACKERURL_XXX', account = 'XXX_ACCOUNT_XXX', previous = window.onerror;
  window.onerror = function (message, file, line) {
    var q = 'et=JS&es=' + escape(message) + '&ef=' + escape(file || '') +
      '&el=' + (line || 0) + '&p=' + escape(window.location) +
      '&acct=' + escape(account);
    new Image(1, 1).src = url + (url.indexOf('?') < 0 ? '?' : '&') + q;
    return previous ? previous.apply(this, arguments) : false;
  };
})();
