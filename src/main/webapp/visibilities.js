/*
 * Visibility dialog of a new node: companies and their users, each visible or not. The choice is
 * kept in the dialog's field "visibilityjsonstr" ([{"cn":company,"vfc":"0|1","ul":[{"un":user,
 * "vfu":"0|1"}]}]), which the dialog servlet reads. Needs xmlhttp.js.
 */
var visibilities = {

  list: function () {
    return JSON.parse(xmlhttp.$('visibilityjsonstr').value);
  },

  save: function (list) {
    xmlhttp.$('visibilityjsonstr').value = JSON.stringify(list);
  },

  /* entry of the company (default: the one whose users are shown) in list */
  company: function (list, name) {
    var sel = document.querySelector('[myselected="yes"]'), i;
    if (name == null) name = sel ? sel.id : '';
    for (i = 0; i < list.length; i++) if (list[i].cn == name) return list[i];
    return { ul: [] };
  },

  togglevisibleforcompany: function (id) {
    var list = visibilities.list();
    visibilities.company(list, id.substring('company_'.length)).vfc = xmlhttp.$(id).checked ? '1' : '0';
    visibilities.save(list);
  },

  /* the choice so far is kept, then the dialog is shown again with the users of that company */
  selectcompany: function (name) {
    xmlhttp.send('dialog', { action: 'commondialog', content: 'visibilities', visibilityjsonstr: xmlhttp.$('visibilityjsonstr').value },
      true, function (text) {
        xmlhttp.answer(text);
        xmlhttp.send('menu', { action: 'buttonPressed', buttonid: 'selectcompanyanduser', selectedcompany: name });
      });
  },

  /* "all" box: every user of the company that may be changed */
  selectuser_ALL: function (id) {
    var list = visibilities.list(), ul = visibilities.company(list).ul, on = xmlhttp.$(id).checked, i, box;
    for (i = 0; i < ul.length; i++) {
      box = xmlhttp.$('user_' + ul[i].un);
      if (box && !box.disabled) {
        box.checked = on;
        ul[i].vfu = on ? '1' : '0';
      }
    }
    visibilities.save(list);
  },

  togglevisibleforuser: function (id) {
    var list = visibilities.list(), ul = visibilities.company(list).ul, i;
    for (i = 0; i < ul.length; i++) if ('user_' + ul[i].un == id) ul[i].vfu = xmlhttp.$(id).checked ? '1' : '0';
    visibilities.save(list);
  }
};
