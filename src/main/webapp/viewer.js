/*
 * Softproof viewer (solbevio.jsp): a page of the topic as proofed for the user's monitor. The #viewer element
 * carries the topic, its type, the double-page flag, the page and the monitor profile's timestamp; every
 * request to the viewer servlets sends the first four (topicId, topicType, dbl, itemID). Their answers are
 * script literals ('...' strings), or "#<text>" / a plain text as message.
 * - /getanotherimage (expected=<page>, image=previous|next) and /setcurrentversion (majorNum, minorNum): the
 *   page with its neighbours, versions, channels, profiles and annotations; its image is
 *   <imgPath>/<imgSrcName>/highres<imageTimestamp>-<icc timestamp>-<channel mask><imgSuffix>.
 * - /getpreversion (version: index in versionArray) and /getdifference (version1, version2): imgName, annotations.
 * - /colorrequest (mask: a bit per channel): the page separated into the channels, with its profiles
 *   ['<print>','<monitor>','<intent>','<imageTimestamp>','<icc error>','<paper>','<imgSuffix>',...].
 * - /getpixelcolor (posx, posy in image pixels, radius): [ink %...] or { color: [...], R, G, B }.
 * - /poll (icctimestamp): after a new monitor profile ['<timestamp>','<profile>','<icc error>','<last profile>'],
 *   else "" after a few seconds.
 * The monitor-profile applet (renleDor.SendFileApplet) and its Java Web Start twin (renleDor.jsp) post the
 * profile to /uploadicc; they are given the place of this window. Needs xmlhttp.js.
 */
var viewer = {
  /* request parameters of the page, its answer, the version shown (-1 the current one), channel mask, icc timestamp */
  p: null,
  page: null,
  version: -1,
  mask: 65535,
  icc: '',

  start: function () {
    var d = xmlhttp.$('viewer').dataset;
    viewer.p = { topicId: d.topicid, topicType: d.topictype, dbl: d.dbl, itemID: d.itemid };
    viewer.icc = d.icctimestamp;
    viewer.tools();
    viewer.show(d.itemid, 'next');
    viewer.poll();
  },

  /* sends the page's parameters and params to the servlet; done gets the answer's object */
  get: function (servlet, params, done) {
    var q = {}, k;
    for (k in viewer.p) q[k] = viewer.p[k];
    for (k in params) q[k] = params[k];
    xmlhttp.send(servlet, q, false, function (text) {
      if (/^\s*[\[{]/.test(text)) done(eval('(' + text + ')'));
      else xmlhttp.message(text.replace(/^#/, ''));
    });
  },

  text: function (id, text) {
    xmlhttp.$(id).textContent = text;
  },

  /* shows the page expected, reached as the previous or next one */
  show: function (expected, image) {
    viewer.get('getanotherimage', { expected: expected, image: image }, viewer.display);
  },

  /* the answer of /getanotherimage or /setcurrentversion: the page at its current version, all channels */
  display: function (pg) {
    viewer.page = pg;
    viewer.p.itemID = pg.itemID;
    viewer.version = -1;
    viewer.mask = 65535;
    xmlhttp.$('image').src = pg.imgPath + '/' + pg.imgSrcName + '/highres' + pg.imageTimestamp + '-' + viewer.icc + '-65535' + pg.imgSuffix;
    viewer.text('pagenum', pg.pagenumStr);
    viewer.text('pixelcolor', '');
    xmlhttp.$('previous').disabled = !pg.prevItemID;
    xmlhttp.$('next').disabled = !pg.nextItemID;
    ['version', 'version2'].forEach(function (id) {
      var s = xmlhttp.$(id);
      s.options.length = 0;
      pg.versionArray.forEach(function (v, i) { s.add(new Option(v.display + ' (' + v.date + ')', i, false, v.major == pg.versions)); });
    });
    xmlhttp.show('versions', pg.versionArray.length ? '' : 'none');
    xmlhttp.$('channels').innerHTML = '';
    (pg.imageColors || []).forEach(function (name, i) {
      var l = document.createElement('label');
      l.innerHTML = '<input type="checkbox" checked onchange="viewer.colors()" value="' + (1 << i) + '">';
      l.appendChild(document.createTextNode(name + ' '));
      xmlhttp.$('channels').appendChild(l);
    });
    viewer.profiles([pg.imagePrintProfileName, pg.imageDisplayProfileName, pg.imageRenderingIntent, 0, pg.iccErrorMsg]);
    viewer.annotations(pg.annotations);
  },

  profiles: function (c) {
    viewer.text('profiles', c.slice(0, 3).join(', '));
    xmlhttp.$('iccerror').innerHTML = c[4];
  },

  annotations: function (list) {
    var ul = xmlhttp.$('annotations'), li, i;
    ul.innerHTML = '';
    for (i = 0; list && i < list.length; i++) {
      li = document.createElement('li');
      li.textContent = list[i].text;
      ul.appendChild(li);
    }
  },

  /* the channels checked, separated */
  colors: function () {
    var boxes = document.querySelectorAll('#channels input:checked'), mask = 0, i, pg = viewer.page;
    for (i = 0; i < boxes.length; i++) mask += +boxes[i].value;
    viewer.get('colorrequest', { leftId: pg.leftId, mask: mask }, function (c) {
      viewer.mask = mask;
      viewer.version = -1;
      xmlhttp.$('image').src = pg.imgPath + '/' + pg.imgSrcName + '/highres' + c[3] + '-' + viewer.icc + '-' + mask + c[6];
      viewer.profiles(c);
    });
  },

  /* the version chosen (the left page's on a double page) */
  showVersion: function () {
    var v = +xmlhttp.$('version').value;
    viewer.get('getpreversion', { mask: viewer.mask, version: v, versionSide: 'left' }, function (a) {
      viewer.version = v;
      xmlhttp.$('image').src = a.imgName;
      viewer.annotations(a.annotations);
    });
  },

  /* what changed between the two versions chosen */
  difference: function () {
    var v = +xmlhttp.$('version').value;
    viewer.get('getdifference', { mask: viewer.mask, version1: v, version2: xmlhttp.$('version2').value, versionSide: 'left' }, function (a) {
      viewer.version = v;
      xmlhttp.$('image').src = a.imgName;
    });
  },

  makeCurrent: function () {
    var v = viewer.page.versionArray[xmlhttp.$('version').value];
    viewer.get('setcurrentversion', { majorNum: v.major, minorNum: v.minor }, viewer.display);
  },

  /* the colour around the point clicked (5 x 5 image pixels); on a double page the right page's by negative x */
  pixel: function (ev) {
    var img = ev.target, pg = viewer.page, half = Math.floor(img.naturalWidth / 2),
        x = Math.floor(ev.offsetX * img.naturalWidth / img.clientWidth), y = Math.floor(ev.offsetY * img.naturalHeight / img.clientHeight);
    if (pg.dbl && x >= half) x = half - x;
    viewer.get('getpixelcolor', { leftId: pg.leftId, rightId: pg.rightId, leftVersion: viewer.version, rightVersion: -1,
        posx: x, posy: y, radius: 2, width: img.naturalWidth, chans: pg.imageChannels }, function (c) {
      var ink = c.color || c, s = '', i;
      for (i = 0; i < ink.length; i++) s += (pg.imageColors[i] || i) + ' ' + ink[i] + '%, ';
      viewer.text('pixelcolor', s + (c.R == null ? '' : 'RGB ' + c.R + ' ' + c.G + ' ' + c.B));
    });
  },

  /* waits for a new monitor profile, then shows the page made for it */
  poll: function () {
    xmlhttp.send('poll', { icctimestamp: viewer.icc }, false, function (text) {
      var a;
      if (text) {
        a = eval('(' + text + ')');
        viewer.icc = a[0];
        viewer.text('monitorprofile', a[1]);
        xmlhttp.$('iccerror').innerHTML = a[2];
        viewer.show(viewer.p.itemID, 'next');
      }
      viewer.poll();
    });
  },

  /* the applet that sends the monitor profile, and the link to its JNLP twin, with the place of this window */
  tools: function () {
    var t = xmlhttp.$('profiletools'), applet = document.createElement('applet'), k, e,
        place = { x: window.screenX, y: window.screenY, width: window.outerWidth, height: window.outerHeight },
        p = { sessionIdValue: t.dataset.sessionid, currentProfile: t.dataset.currentprofile, lastProfile: t.dataset.lastprofile, automatic: 'true' };
    applet.setAttribute('code', 'renleDor.SendFileApplet');
    applet.setAttribute('archive', 'lansaRex.jar');
    applet.setAttribute('width', '500');
    applet.setAttribute('height', '150');
    for (k in place) p[k] = place[k];
    for (k in p) {
      e = document.createElement('param');
      e.setAttribute('name', k);
      e.setAttribute('value', p[k]);
      applet.appendChild(e);
    }
    t.insertBefore(applet, t.firstChild);
    xmlhttp.$('iccjnlp').search = xmlhttp.query(place);
  }
};
