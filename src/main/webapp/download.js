/*
 * Download list (download.jsp): the selected files are copied into the session's pool by the
 * download servlet (POST copydownloadfile=<id>, answer "filename=<path>###basename=<name>###size=<mb>"
 * or "error=<text>", the path relative to the web root) and then saved from there, one by one or
 * together as a zip file (download?ZIP=on&ziponlylist=[{"name":<path>},...]).
 * Needs xmlhttp.js.
 */
var download = {

  /* the checkbox carries the selection; the servlet keeps none */
  toggleSelect: function (id) {
  },

  /* copies each selected file, writes name, size and state into its row, then calls done(file paths) */
  copySelected: function (done) {
    var boxes = document.querySelectorAll('input[id^="sel_downloadobj_"]:checked'), files = [], left = boxes.length, i;
    for (i = 0; i < boxes.length; i++) (function (id) {
      xmlhttp.send('download', { copydownloadfile: id }, true, function (text) {
        var a = {}, p = text.split('###'), j, row = function (c, v) { xmlhttp.$(c + '_downloadobj_' + id).innerHTML = v; };
        for (j = 0; j < p.length; j++) a[p[j].split('=')[0]] = p[j].substring(p[j].indexOf('=') + 1);
        if (a.filename) {
          row('fname', a.basename);
          row('size', a.size);
          files.push(a.filename);
        }
        row('progress', a.error || '100%');
        if (--left == 0) done(files);
      });
    })(boxes[i].value);
  },

  /* each file into the browser's downloads */
  downloadAllSelected: function () {
    download.copySelected(function (files) {
      for (var i = 0; i < files.length; i++) download.fetch(files[i]);
    });
  },

  /* copied first, then all in one zip file */
  downloadZipAllSelected2steps: function () {
    download.copySelected(function (files) {
      var list = [], i;
      for (i = 0; i < files.length; i++) list.push({ name: files[i] });
      if (list.length) download.fetch('download?ZIP=on&ziponlylist=' + encodeURIComponent(JSON.stringify(list)));
    });
  },

  /* saves the file of the url in the browser's downloads */
  fetch: function (url) {
    var a = document.createElement('a');
    a.href = url;
    a.download = '';
    document.body.appendChild(a);
    a.click();
    document.body.removeChild(a);
  }
};
