/*
 * Production overview (zenlevan.jsp): reloaded every minute (dradanix_home action "reloadprodovw",
 * answer "###anchor-for-zenlevan:<html>###"); auto scrolling moves the page down slowly and starts
 * again at the top. Needs xmlhttp.js.
 */
var zenlevan = {
  scroller: null,

  switchAutoScroll: function () {
    if (zenlevan.scroller) {
      clearInterval(zenlevan.scroller);
      zenlevan.scroller = null;
      return;
    }
    zenlevan.scroller = setInterval(function () {
      var y = window.pageYOffset;
      window.scrollBy(0, 1);
      if (window.pageYOffset == y) window.scrollTo(0, 0);
    }, 50);
  }
};

setInterval(function () {
  xmlhttp.send('dradanix_home', { action: 'reloadprodovw' });
}, 60000);
