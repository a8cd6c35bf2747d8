/*
 * Client script of the pages: the calls that the generated HTML makes (onclick="xmlhttp....") send
 * their action to the servlet that reads it and act on its answer. URLs are relative to the page,
 * so they stay under the web app's context path.
 *
 * Answers (text/plain): "redirect-to:<page>", "open-window[<props>]:<url>",
 * "open-no-new-win[<props>]:<url>", "openwin###<url>###<props>", "error-msg:<text>",
 * "goto-<kind>:<element id or pixel line>", "open_commondialog:<funcid>...", or a list of parts
 * "###<part>###<part>...###", optionally after "open_dialog[N][-name][:num]" and
 * "#set-globals:<name>=<JSON>". A part is "<id>:<html>" (content of that element),
 * "<id>?<style property>:<value>", "innerhtml&<id>=<html>", "setvalue&<id>=<value>" or
 * "initaction&cmd=<function>". An HTML answer is a servlet's redirect to a page: the page is shown.
 */
var xmlhttp = {

  /* dialogs of the "open_dialog" answers by number (MenuServlet.DIALOG_*) */
  dialogs: ['', 'topicnotes', 'newnode', 'topicsettings', 'dialog', 'dialog2', 'dialog3'],

  /* query string of a {name: value or [values]} object; a string is taken as it is */
  query: function (params) {
    var q = [], k, i, v;
    if (typeof params == 'string') return params;
    for (k in params) {
      v = [].concat(params[k]);
      for (i = 0; i < v.length; i++) q.push(encodeURIComponent(k) + '=' + encodeURIComponent(v[i]));
    }
    return q.join('&');
  },

  /* sends params to the servlet (GET, POST if post) and passes the answer to done (default: answer) */
  send: function (servlet, params, post, done) {
    var r = new XMLHttpRequest(), q = xmlhttp.query(params), url = servlet || 'menu';
    if (!post && q) url += '?' + q;
    r.open(post ? 'POST' : 'GET', url, true);
    if (post) r.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    r.onreadystatechange = function () {
      if (r.readyState != 4) return;
      if (r.status != 200) xmlhttp.message(r.status + ' ' + r.statusText);
      else if (/html/.test(r.getResponseHeader('Content-Type'))) location.href = r.responseURL;
      else (done || xmlhttp.answer)(r.responseText);
    };
    r.send(post ? q : null);
  },

  /* acts on a servlet's answer */
  answer: function (text) {
    var m, i, parts, k, data;
    text = text || '';
    if ((m = /^redirect-to:(.*)/.exec(text))) return location.href = m[1];
    if ((m = /^open-(window|no-new-win)(?:\[(.*?)\])?:(.*)/.exec(text)))
      return window.open(m[3], m[1] == 'window' ? '_blank' : '_self', m[2] || '');
    if ((m = /^openwin###(.*?)###(.*)/.exec(text))) return window.open(m[1], '_blank', m[2]);
    if ((m = /^error-msg:([\s\S]*)/.exec(text))) return xmlhttp.message(m[1]);
    if ((m = /^goto-([a-z0-9]+):(.*)/.exec(text))) {
      if (m[1] == 'itemline') xmlhttp.$('anchor-for-itemlist').scrollTop = +m[2];
      else if (xmlhttp.$(m[2])) xmlhttp.$(m[2]).scrollIntoView();
      return;
    }
    if ((m = /^open_commondialog:([^:]*)/.exec(text))) return xmlhttp.modalInit('commondialog', m[1], '', true);
    if ((m = /^open_dialog(\d?)(?:-[^:#]*)?(?::(\d+))?/.exec(text))) {
      xmlhttp.show(m[1] ? 'dialog' + m[1] : xmlhttp.dialogs[m[2]], 'block');
      text = text.substring(m[0].length);
    }
    if ((m = /^#set-globals:(\w+)=([\s\S]*?)(?=###|$)/.exec(text))) {
      // the data keeps the functions of the script object it replaces (pageresponsibilities.inputchanged)
      data = JSON.parse(m[2]);
      for (k in window[m[1]]) if (typeof window[m[1]][k] == 'function') data[k] = window[m[1]][k];
      window[m[1]] = data;
      text = text.substring(m[0].length);
    }
    parts = text.split('###');
    for (i = 1; i < parts.length; i++) xmlhttp.part(parts[i]);
  },

  /* one "###" part of an answer */
  part: function (p) {
    var m = /^([^:?&]*)([:?&])([\s\S]*)$/.exec(p), el, kv;
    if (!m) return;
    if (m[2] == '&') {
      kv = /^([^=]*)=([\s\S]*)$/.exec(m[3]) || [];
      el = xmlhttp.$(kv[1]);
      if (m[1] == 'initaction') return typeof window[kv[2]] == 'function' && window[kv[2]]();
      if (el && m[1] == 'innerhtml') el.innerHTML = kv[2];
      if (el && m[1] == 'setvalue') el.value = kv[2];
      return;
    }
    el = xmlhttp.$(m[1]);
    if (!el) return;
    if (m[2] == ':') return el.innerHTML = m[3];
    kv = /^([^:]*):([\s\S]*)$/.exec(m[3]);
    if (kv) el.style[kv[1]] = kv[2];
  },

  $: function (id) { return id ? document.getElementById(id) : null; },

  /* value of the (first) field with that name, or '' */
  field: function (name) {
    var f = document.getElementsByName(name)[0];
    return f ? f.value : '';
  },

  /* first element from el upwards for which test(element) is true */
  up: function (el, test) {
    while (el && el.nodeType == 1 && !test(el)) el = el.parentNode;
    return el && el.nodeType == 1 ? el : null;
  },

  /* the node of the folder tree ("mktree" list) that el lies in, or null */
  treeNode: function (el) {
    var li = xmlhttp.up(el, function (e) { return e.tagName == 'LI'; });
    return li && xmlhttp.up(li, function (e) { return /mktree/.test(e.className); }) ? li : null;
  },

  show: function (id, display) {
    if (xmlhttp.$(id)) xmlhttp.$(id).style.display = display;
  },

  /* error text: into the message line of the page, else as an alert */
  message: function (text) {
    var line = xmlhttp.$('dialogMessage');
    if (!line) return alert(text);
    line.innerHTML = '';
    line.appendChild(document.createTextNode(text));
  },

  /* the fields of a form as request parameters; checked tree boxes as treeselid_<n>=<node id> */
  formParams: function (form) {
    var p = {}, n = 0, i, j, e, add = function (k, v) { p[k] = k in p ? [].concat(p[k], v) : v; };
    for (i = 0; i < form.elements.length; i++) {
      e = form.elements[i];
      if (!e.name || e.disabled || /^(submit|button|image|reset)$/.test(e.type)) continue;
      if (/^(checkbox|radio)$/.test(e.type) && !e.checked) continue;
      if (/_checkbox$/.test(e.name)) add('treeselid_' + n++, e.id);
      else if (e.type == 'select-multiple') {
        for (j = 0; j < e.options.length; j++) if (e.options[j].selected) add(e.name, e.options[j].value);
      }
      else add(e.name, e.value);
    }
    return p;
  },

  /* keys held during a click, as the select servlets read them */
  keys: function (ev, p) {
    var k = ['shift', 'ctrl', 'alt', 'meta'], i;
    for (i = 0; ev && i < k.length; i++) if (ev[k[i] + 'Key']) p[k[i] + 'key'] = 'on';
    return p;
  },

  buttonAction: function (servlet, action) {
    xmlhttp.send(servlet, { action: action });
  },

  buttonActionPost: function (servlet, action) {
    xmlhttp.send(servlet, { action: action }, true);
  },

  sendAction: function (action) {
    xmlhttp.send('menu', { action: action });
  },

  sendActionTo: function (servlet, action) {
    xmlhttp.send(servlet, { action: action });
  },

  /* the "select..." buttons of the new-node dialog: open the selection dialog with the current values */
  buttonPressed: function (buttonid) {
    xmlhttp.send('menu', { action: 'buttonPressed', buttonid: buttonid, selectednames: xmlhttp.field('ftpnames'),
      fromparent: xmlhttp.field('fromparent'), selectedname: xmlhttp.field('contenttype') });
  },

  /*
   * Loads the content of modal "modalid<kind>" (initmodal<kind>, funcid and the query part addinfo
   * "&name=value..."); the caller shows it, or show does. The yes button of the yes/no modal then
   * sends funcid as menu action.
   */
  modalInit: function (kind, funcid, addinfo, show) {
    var yes = xmlhttp.$('modalidyesno_yes');
    if (kind == 'yesno' && yes) yes.onclick = function () {
      xmlhttp.show('modalidyesno', 'none');
      xmlhttp.sendAction(funcid);
    };
    xmlhttp.send('menu', 'action=initmodal' + kind + '&funcid=' + encodeURIComponent(funcid) + (addinfo || ''));
    if (show) xmlhttp.show('modalid' + kind, 'block');
  },

  modalInitAddInfo: function (kind, funcid, addinfo) {
    xmlhttp.modalInit(kind, funcid, addinfo);
  },

  selectAll: function (select) {
    xmlhttp.sendAction(select ? 'selectall' : 'selectnone');
  },

  selectNone: function () {
    xmlhttp.selectAll(false);
  },

  /* "select all" box of a list segment */
  toggleSelect: function (segment) {
    var p = { segmentvalue: segment };
    p[xmlhttp.$('selectall-checkbox' + segment).checked ? 'selectall_js' : 'selectnone_js'] = 'on';
    xmlhttp.send('dradanix_home', p, true);
  },

  /* checkbox of an item: selectItem(event, count), or selectItem(count) for double pages */
  selectItem: function (ev, count) {
    if (typeof ev == 'number') { count = ev; ev = window.event; }
    xmlhttp.send('dradanix_home', xmlhttp.keys(ev, { selectItemWithCount: count }), true);
  },

  /* checkbox of an item in a servlet's own list (flatplan: page pool "DDsrc_", slots "DDslot_") */
  selectItemServlet: function (ev, servlet, count, selid) {
    var dd = xmlhttp.up(ev.target, function (e) { return /^DD(src|slot)_/.test(e.id); });
    xmlhttp.send(servlet, xmlhttp.keys(ev, { action: 'selectItemWithCount', item: count, selid: selid,
      nodetype: dd ? (/^DDsrc_/.test(dd.id) ? 1 : 2) : 0 }));
  },

  selectFlatplanAll: function (select, nodetype) {
    xmlhttp.send('tordano', { action: select ? 'selectall_js' : 'selectnone_js', nodetype: nodetype });
  },

  setLang: function (lang) {
    xmlhttp.sendAction('lang_' + lang);
  },

  /* status menu of an item: "item<count>=<status>", noted (or with direct sent at once) */
  selectOptionOnchange: function (itemstatus) {
    xmlhttp.selectOptionOnchangeDirect(itemstatus, false);
  },

  selectOptionOnchangeDirect: function (itemstatus, direct) {
    xmlhttp.send('dradanix_home', { selectStatus: itemstatus, direct: direct ? 'on' : '' }, true);
  },

  /* status menu of the double page view: sent, the view is shown again */
  selectOptionOnchangeDP: function (itemstatus) {
    xmlhttp.send('doublepages', { sendStatus: itemstatus }, true);
  },

  /* page number search field: scroll to the page, or open it */
  gotoPagenum2: function (action) {
    var num = xmlhttp.$('gotopagenum') || document.getElementsByName('pagenum')[0], form = xmlhttp.$('gotoformnum');
    if (num && num.value) xmlhttp.send('menu', { action: action || 'gotoPagenum', searchfor: num.value,
      formnum: form ? form.value : '' });
  },

  openPagenum: function () {
    xmlhttp.gotoPagenum2('openPagenum');
  },

  clearMessageline: function () {
    xmlhttp.send('dradanix_home', { clearMessageline: 'on' }, true);
  },

  gotoNodeZenleVan: function (topicid) {
    xmlhttp.send('dradanix_home', { action: 'gotonodeprodovw', topicid: topicid });
  },

  /* dialog lists of the dialog servlet */
  dialog: function (action, params) {
    params = params || {};
    params.action = action;
    xmlhttp.send('dialog', params, true);
  },

  topicErrorReload: function () {
    xmlhttp.dialog('topicerrorreload');
  },

  topicErrorNewSort: function (sortkind) {
    xmlhttp.dialog('topicerrornewsort', { sortkind: sortkind });
  },

  contentListNewSort: function (sortkind) {
    xmlhttp.dialog('contentlistnewsort', { sortkind: sortkind });
  },

  topicHistoryNewSort: function (sortkind) {
    xmlhttp.dialog('topichistorynewsort', { sortkind: sortkind });
  },

  topicHistoryReload: function () {
    xmlhttp.dialog('topichistoryreload');
  },

  topicHistoryLoadForPage: function (pagenum) {
    xmlhttp.dialog('topichistoryloadforpage', { pagenum: pagenum });
  },

  topicHistoryReLoadForPage: function (pagenum) {
    xmlhttp.dialog('topichistoryreloadforpage', { pagenum: pagenum });
  },

  /* booklet of the booklet list, with its page range field and "only unsolved" box */
  bookletSelect2: function (bookletid, toggleid, inputid) {
    var toggle = xmlhttp.$(toggleid), range = xmlhttp.$(inputid);
    xmlhttp.dialog('bookletselect', { bookletid: bookletid, pagerange: range ? range.value : '',
      onlyunsolved: toggle ? '' + toggle.checked : 'false' });
  },

  /* manual booklet: pages are selected one by one or all/none, then created */
  selectItemForBooklet: function (name) {
    xmlhttp.send('dradanix_home', { selectItemForBooklet: name }, true);
  },

  selectAllItemForBooklet: function (none) {
    var boxes = document.getElementsByName('select_'), i;
    for (i = 0; i < boxes.length; i++) boxes[i].checked = !none;
    xmlhttp.dialog(none ? 'selectnoneforbooklet' : 'selectallforbooklet');
  },

  selectNoneItemForBooklet: function () {
    xmlhttp.selectAllItemForBooklet(true);
  },

  createBooklet: function () {
    xmlhttp.dialog('createbooklet', { bookletsetname: xmlhttp.field('bookletsetname'),
      bookletnameaddon: xmlhttp.$('outputname').value });
  },

  /* table of a list as JSON ("<data>###<columns>###<schema>") into the element id */
  datatable: function (which, id) {
    xmlhttp.send('datatable', { action: 'getdatatable', which: which }, false, function (text) {
      var p = text.split('###'), rows = JSON.parse(p[0] || '[]'), cols = JSON.parse(p[1] || '[]'), h = '<tr>', i, j;
      for (j = 0; j < cols.length; j++) h += '<th title="' + (cols[j].abbr || '') + '">' + cols[j].label + '</th>';
      h += '</tr>';
      for (i = 0; i < rows.length; i++) {
        h += '<tr>';
        for (j = 0; j < cols.length; j++) h += '<td>' + (rows[i][cols[j].key] || '') + '</td>';
        h += '</tr>';
      }
      xmlhttp.$(id).innerHTML = '<table>' + h + '</table>';
    });
  }
};

/* the dialog forms (action "dialog") are sent by script, their answer handled, the dialog closed; the
   flatplan's "add pages" (content flatplan_addpages) goes to the flatplan servlet, which reads it */
document.addEventListener('submit', function (ev) {
  var form = ev.target, p;
  if (form.getAttribute('action') != 'dialog') return;
  ev.preventDefault();
  p = xmlhttp.formParams(form);
  xmlhttp.send([].concat(p.content)[0] == 'flatplan_addpages' ? 'tordano' : 'dialog', p, true);
  form = xmlhttp.up(form, function (e) { return /^modalid/.test(e.id) || /yui-pe-content/.test(e.className); });
  if (form) form.style.display = 'none';
});

/* folder tree ("mktree" list): a folder opens or closes, a leaf shows its items */
document.addEventListener('click', function (ev) {
  var li = xmlhttp.treeNode(ev.target), open;
  if (!li) return;
  if (!li.getElementsByTagName('ul').length)
    return xmlhttp.send('tree', { action: 'leafclicked', item: li.id }, true);
  open = !/Open/.test(li.className);
  li.className = open ? li.className.replace('Closed', 'Open') || 'liOpen' : li.className.replace('Open', 'Closed');
  xmlhttp.send('tree', { action: open ? 'nodeopened' : 'nodeclosed', item: li.id }, true);
});

/* menus of the pages with client script (menu/ANmenuYUI): a link "#<action>" sends the action to the
   menu servlet, "#<servlet>@<action>" to that servlet */
document.addEventListener('click', function (ev) {
  var a = xmlhttp.up(ev.target, function (e) { return /yuimenu(bar)?itemlabel/.test(e.className); }), m;
  if (!a || !(m = /^#(?:(\w+)@)?(.+)/.exec(a.getAttribute('href')))) return;
  ev.preventDefault();
  xmlhttp.buttonAction(m[1] || 'menu', m[2]);
});

/* context menu of the folder tree (genhtml/HTMLcontextMenu, data from treemenu.jspf): entries {id, name, groupid,
   enaindex} (a label has enaindex -1; flat plans and their sheets have their own entries) and per kind of node
   (NED: not editable) the list of the entries it enables by groupid and enaindex, a topic action (actionnum) only
   with its bit in the node's allowedactions, a folder's new/change/delete only with the node's web-editable
   attribute. A right click on a node, or the toggle button (the selected node, the "tordano@" entries), shows
   them as menu links "#[<servlet>@]<action>:<node id>", sent as the other menu links are. */
var treemenu = {
  gate: { createnode: 'cancreatesubtopic', changenode: 'canedittopicparams', deletenode: 'candeletetopic',
    pageresponsibilities: 'caneditpageresponsibilities' },

  show: function (li, toggle, x, y) {
    var sheet = li.hasAttribute('isflatplansheet') || li.hasAttribute('isflatplansheetside'), fp = sheet || li.hasAttribute('isflatplan'),
        on = treemenu.enable[(fp ? (sheet ? 'FPsheet' : 'FPnode') : 'nonFPnode') + (li.hasAttribute('nodeeditable') ? '' : 'NED')],
        menu = fp && xmlhttp.$('treenodemenuFP') || xmlhttp.$('treenodemenu'), ul = menu.getElementsByTagName('ul')[0], label = null;
    ul.innerHTML = '';
    (toggle ? treemenu.toggle : fp ? treemenu.fpitems : treemenu.items).forEach(function (e) {
      var gate = treemenu.gate[e.id.replace(/^\w+@/, '')], item = document.createElement('li'), a;
      item.className = 'yuimenuitem';
      if (e.enaindex < 0) {
        label = item;
        return item.appendChild(document.createElement('b')).textContent = e.name;
      }
      if ((gate && !li.hasAttribute(gate)) || !on.some(function (o) {
        return o.groupid == e.groupid && o.enaindex == e.enaindex && (o.actionnum < 0 || li.getAttribute('allowedactions') >> o.actionnum & 1);
      })) return;
      if (label) ul.appendChild(label);
      label = null;
      a = item.appendChild(document.createElement('a'));
      a.className = 'yuimenuitemlabel';
      a.href = '#' + e.id + ':' + decodeURIComponent(li.id);
      a.textContent = e.name;
      ul.appendChild(item);
    });
    menu.style.cssText = 'position:absolute;background:#fff;border:1px solid #888;z-index:10;left:' + x + 'px;top:' + y + 'px';
  },

  hide: function () {
    xmlhttp.show('treenodemenu', 'none');
    xmlhttp.show('treenodemenuFP', 'none');
  }
};

document.addEventListener('contextmenu', function (ev) {
  var li = xmlhttp.treeNode(ev.target);
  if (!li || !treemenu.items) return;
  ev.preventDefault();
  treemenu.hide();
  treemenu.show(li, false, ev.pageX, ev.pageY);
});

/* the toggle button: the node clicked last, else the selected one, else the first */
document.addEventListener('click', function (ev) {
  var li = xmlhttp.treeNode(ev.target);
  if (li) treemenu.node = li.id;
  li = xmlhttp.$(treemenu.node) || document.querySelector('.mktree li[nodeselected]') || document.querySelector('.mktree li');
  treemenu.hide();
  if (ev.target.id == 'menutoggle' && li && treemenu.toggle) treemenu.show(li, true, ev.pageX, ev.pageY);
});

/* tree status change dialog: the box of the node sets those of its children */
function commondialog_toggleSelectCB() {
  var all = document.getElementsByName('forall_checkbox')[0], boxes = document.getElementsByName('child_checkbox'), i;
  for (i = 0; i < boxes.length; i++) boxes[i].checked = all.checked;
}

/* wall message of a topic: text edited in a prompt, colour (1..7) from the colour menu; a colour chosen
   after opening the message is sent with its text */
var wallmessage = {
  text: '',
  color: 1,
  send: function (text) {
    wallmessage.text = text;
    xmlhttp.send('menu', { action: 'wallmessage-okay', walltext: text, wallcolor: wallmessage.color });
  }
};

function wallmessage_open(text, colors, color) {
  var t = window.prompt(JSON.parse(colors)[color - 1].name, text);
  wallmessage.text = text;
  wallmessage.color = color;
  if (t != null) wallmessage.send(t);
}

function wallmessage_changecolor(color) {
  wallmessage.color = color;
  if (wallmessage.text) wallmessage.send(wallmessage.text);
}

function wallmessage_clearandsend() {
  wallmessage.send('');
}

/* pagination dialog opened (its answer's init action): the header box is ticked when every page's box is */
function initcheckallpaginas() {
  var boxes = [].slice.call(document.getElementsByClassName('pagtoggle'));
  xmlhttp.$('selectallornone').checked = boxes.length > 0 && boxes.every(function (b) { return b.checked; });
}

/* page pagination dialog: the header box selects all page boxes or none */
function selectallnone(box) {
  var boxes = document.getElementsByClassName('pagtoggle'), i;
  for (i = 0; i < boxes.length; i++) boxes[i].checked = box.checked;
}

/* deadline shift dialog: hour buttons fill the number field, the new deadline is shown */
function putvalue(value, id) {
  document.getElementById(id).value = value;
}

function putnewdate(hours, id) {
  var shift = document.getElementById('numberfield');
  var secs = +document.getElementById('deadline').value + (hours - shift.defaultValue) * 3600;
  document.getElementById(id).innerHTML = new Date(secs * 1000).toLocaleString();
}

/* page flip / page board links: opened in a window, with the selected group of the form if any */
function openWindowWithLink(el, formnum) {
  var a = el.href ? el : el.getElementsByTagName('a')[0], group = document.getElementById('groupsel_' + formnum);
  var url = a.getAttribute('href');
  if (group && !group.disabled && group.value >= 0) url += '&groupindex=' + group.value;
  window.open(url, '_blank');
}

function openPageflipWind(a) {
  window.open(a.getAttribute('href'), '_blank');
}

/* notify modal (about, topic settings), filled by xmlhttp.modalInit('notify', ...) */
function notify_open() {
  xmlhttp.show('modalidnotify', 'block');
}

/* about text: shows or hides a section */
function accordion(id) {
  var el = document.getElementById(id);
  el.className = /w3-show/.test(el.className) ? el.className.replace(' w3-show', '') : el.className + ' w3-show';
}

/* search field of the pages with client script */
function goForIt() {
  xmlhttp.gotoPagenum2();
}

/* flatplan editor: a page of the pool dragged onto a slot is assigned, a slot's page dragged to the pool removed */
function drag(ev) {
  var dd = xmlhttp.up(ev.target, function (e) { return /^DD(src|slot)_/.test(e.id); });
  ev.dataTransfer.setData('text', dd ? dd.id : '');
}

function allowDrop(ev) {
  ev.preventDefault();
}

function drop(ev) {
  ev.preventDefault();
  xmlhttp.send('tordano', { action: 'dragdrop_src=' + ev.dataTransfer.getData('text') + ',dst=' + ev.currentTarget.id });
}

/* "Print here" of the item actions: the selected items as images (menu action "getselimages", answer
   their paths joined by "@@") in a window of their own, or in this one with useblank "no", to print; the
   server unselects them, and the list is drawn anew (menu action "autorefresh-new") */
function overallitems(useblank) {
  xmlhttp.send('menu', { action: 'getselimages' }, false, function (text) {
    var w, h = '', i, imgs = text.split('@@');
    if (!text) return;
    for (i = 0; i < imgs.length; i++) h += '<img src="' + imgs[i] + '" style="display:block;max-width:100%">';
    w = useblank == 'no' ? window : window.open('', '_blank');
    w.document.open();
    w.document.write('<body onload="print()">' + h + '</body>');
    w.document.close();
    xmlhttp.sendAction('autorefresh-new');
  });
}

/* pagination dialog: with Shift a page's box sets the boxes from the one clicked before up to it alike */
function selectpagina(ev, box) {
  var boxes = [].slice.call(document.getElementsByClassName('pagtoggle')), a = boxes.indexOf(selectpagina.last),
      b = boxes.indexOf(box), i;
  for (i = Math.min(a, b); ev.shiftKey && a >= 0 && i <= Math.max(a, b); i++) boxes[i].checked = box.checked;
  selectpagina.last = box;
}

/* a page number typed into a selected page numbers the selected pages below it on from there */
function setpagina(field) {
  var rows = xmlhttp.up(field, function (e) { return e.tagName == 'TBODY'; }).rows, num = +field.value, on = false, i, box;
  for (i = 0; i < rows.length; i++) {
    box = rows[i].getElementsByClassName('pagtoggle')[0];
    if (rows[i].contains(field)) on = box && box.checked;
    else if (on && box && box.checked) rows[i].querySelector('input[pagenumeditable]').value = ++num;
  }
}

/* text list columns dialog: a column's box is sent at once, the list shows the columns */
function checktextlistradio(box) {
  var p = { content: 'textlistconf', fromcommondialog: 'on' };
  p[box.name] = box.checked ? 'on' : 'off';
  xmlhttp.dialog('commondialog', p);
}
