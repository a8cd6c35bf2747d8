/*
 * Print plant configuration dialog: the plants of the list "ftplist" are edited in the field boxes
 * (dialogbox1: NFS/CIFS, dialogbox2: FTP/SFTP) and kept in the JSON field "plantlist"
 * ([{"name","method","server","proddir","user","password","transmode","asynctmpdir"}]), which the
 * dialog servlet reads; the answer "#set-globals:plantlist=<JSON>" that opens the dialog gives the
 * same list as window.plantlist. Page responsibilities dialog likewise: "userresponsibility" field,
 * window.pageresponsibilities. Needs xmlhttp.js.
 */
var printplant = {

  /* input field -> plant property */
  keys: { nfsname: 'name', ftpname: 'name', nfsproddir: 'proddir', ftpproddir: 'proddir',
    nfsasynctmpdir: 'asynctmpdir', ftpserver: 'server', ftpuser: 'user', ftppw: 'password' },

  selected: function () {
    return window.plantlist[xmlhttp.$('ftplist').selectedIndex];
  },

  save: function () {
    document.getElementsByName('plantlist')[0].value = JSON.stringify(window.plantlist);
  },

  /* shows the selected plant in the boxes of its method */
  onchange: function () {
    var p = printplant.selected(), box = p.method == 1 ? 1 : 2, f, i, els;
    xmlhttp.show('dialog-radios', 'inline');
    for (i = 0; i < 3; i++) xmlhttp.show('dialogbox' + i, i == box ? 'inline' : 'none');
    for (f in printplant.keys) if (xmlhttp.$(f)) xmlhttp.$(f).value = p[printplant.keys[f]] || '';
    els = xmlhttp.$('dialogbox' + box).getElementsByTagName('input');
    for (i = 0; i < els.length; i++) els[i].style.display = '';
    els = document.getElementsByName('method');
    for (i = 0; i < els.length; i++) els[i].checked = els[i].value == p.method;
    els = document.getElementsByName('nfstransmode');
    for (i = 0; i < els.length; i++) els[i].checked = els[i].value == p.transmode;
  },

  /* a new plant (FTP) or a copy of the selected one, under a name asked for */
  add: function (copy) {
    var name = window.prompt('', xmlhttp.$('ftpname').defaultValue), p = {}, k, list = xmlhttp.$('ftplist');
    if (!name) return;
    for (k in copy || {}) p[k] = copy[k];
    p.name = name;
    p.method = p.method || '2';
    window.plantlist.push(p);
    list.options[list.options.length] = new Option(name, name);
    list.style.display = '';
    list.selectedIndex = list.options.length - 1;
    printplant.save();
    printplant.onchange();
  },

  newbutton: function () {
    printplant.add(null);
  },

  cpybutton: function () {
    if (xmlhttp.$('ftplist').selectedIndex >= 0) printplant.add(printplant.selected());
  },

  /* a field, a method radio ("method<n>") or the transfer mode of the selected plant changed */
  inputchanged: function (id) {
    var p = xmlhttp.$('ftplist').selectedIndex >= 0 ? printplant.selected() : null, m = /^method(\d)$/.exec(id);
    if (!p) return;
    if (m) p.method = m[1];
    else if (id == 'nfstransmode') p.transmode = document.querySelector('input[name="nfstransmode"]:checked').value;
    else p[printplant.keys[id]] = xmlhttp.$(id).value;
    printplant.save();
    if (m) printplant.onchange();
  }
};

var pageresponsibilities = {

  /* field "pages_<user>", "revdone_<user>" or "revtodo_<user>" changed */
  inputchanged: function (id) {
    var key = id.substring(0, id.indexOf('_')), user = id.substring(key.length + 1), list = window.pageresponsibilities, i;
    for (i = 0; i < list.length; i++) if (list[i].user == user) list[i][key] = xmlhttp.$(id).value;
    if (key == 'pages' && xmlhttp.$('revdone_' + user)) {
      xmlhttp.$('revdone_' + user).disabled = xmlhttp.$('revtodo_' + user).disabled = !xmlhttp.$(id).value;
    }
    document.getElementsByName('userresponsibility')[0].value = JSON.stringify(list);
  }
};
