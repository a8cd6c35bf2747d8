/*
 * Page board (canvas_single.jsp, canvas_double.jsp): each page ("image<N>") is drawn on its canvas
 * ("canvas<N>") with the scribbles saved before (field "path<N>", an SVG path "M x y L x y ..." per
 * stroke), and the pointer draws new strokes on it. Save sends the pages to the page board servlet
 * (POST doaction=savefiles: fileId<N>, path<N>, and file<N>, the scribbled page as base64 JPEG).
 * Needs xmlhttp.js.
 */
var pageboard = {

  init: function (n) {
    var img = xmlhttp.$('image' + n), canvas = xmlhttp.$('canvas' + n), path = document.getElementsByName('path' + n)[0], ctx, at;
    if (!canvas) return;
    canvas.width = img.naturalWidth;
    canvas.height = img.naturalHeight;
    canvas.style.touchAction = 'none';
    img.style.display = 'none';
    ctx = canvas.getContext('2d');
    ctx.drawImage(img, 0, 0);
    ctx.strokeStyle = 'red';
    ctx.lineWidth = 3;
    if (path.value) ctx.stroke(new Path2D(path.value));
    canvas.onpointerdown = function (ev) {
      at = [ev.offsetX, ev.offsetY];
      path.value += (path.value ? '\n' : '') + 'M ' + at.join(' ');
    };
    canvas.onpointermove = function (ev) {
      if (!at) return;
      ctx.beginPath();
      ctx.moveTo(at[0], at[1]);
      at = [ev.offsetX, ev.offsetY];
      ctx.lineTo(at[0], at[1]);
      ctx.stroke();
      path.value += ' L ' + at.join(' ');
    };
    canvas.onpointerup = canvas.onpointerleave = function () { at = null; };
  },

  save: function () {
    var p = xmlhttp.formParams(document.forms.pageboardform), n;
    for (n = 1; xmlhttp.$('canvas' + n); n++) p['file' + n] = xmlhttp.$('canvas' + n).toDataURL('image/jpeg').split(',')[1];
    xmlhttp.send('pageboard', p, true);
  }
};

window.addEventListener('load', function () {
  pageboard.init(1);
  pageboard.init(2);
});
