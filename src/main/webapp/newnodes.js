/*
 * New-node dialog (create/change folder or sheet): its selection lists and the selection dialogs it
 * opens write their choice into the text fields of the new-node form, which the dialog servlet reads
 * (ftpnames, usergroups, contenttype).
 */
var newnodes = {

  /* the selected entries of list selname, comma-separated, into field fieldname */
  selectchanged: function (selname, fieldname) {
    var sel = document.getElementsByName(selname)[0], v = [], i;
    for (i = 0; i < sel.options.length; i++) if (sel.options[i].selected) v.push(sel.options[i].value);
    document.getElementsByName(fieldname)[0].value = v.join(',');
  },

  /* print plant selection: the checked plants into the plant field */
  checkbuttonchanged: function (name) {
    var boxes = document.getElementsByName('plantsel[]'), v = [], i;
    for (i = 0; i < boxes.length; i++) if (boxes[i].checked) v.push(boxes[i].value);
    document.getElementsByName('ftpnames')[0].value = v.join(',');
  },

  /* content type selection: the chosen type into the content type field */
  radiobuttonchanged: function (name) {
    document.getElementsByName('contenttype')[0].value = name;
  }
};
