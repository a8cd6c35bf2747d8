<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:setProperty name="Userdata" property="pgcount"/>
<jsp:setProperty name="Userdata" property="pgid"/>
<jsp:setProperty name="Userdata" property="ignoreerror"/>
<%-- softproof viewer of one page; the viewer script (viewer.js) loads the images through /getanotherimage etc.
     and starts the monitor-profile applet; the form offers the monitor tool (sysval, syscal) --%>
<% solbevio.Solbevio solbevio = Userdata.getSolbevio();
   String lastProfile = Userdata.sd().udb().getUser().getLastICCProfile(); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANtopicObject", "html.solbevio") %></title>
<script src="xmlhttp.js"></script>
<script src="viewer.js"></script>
</head>
<body onload="viewer.start()">
<h2><%= Userdata.getMsgForJS("ANtopicObject", "html.solbevio") %>: <%= base.LanguageBundle.escapeHtml(Userdata.gethtml_topicname()) %></h2>
<div id="viewer" data-itemid="<%= Userdata.getEncodedItemID() %>" data-topicid="<%= solbevio.getEncodedTopicId() %>"
     data-topictype="<%= Userdata.getTopic().getTopicType() %>" data-dbl="<%= Userdata.getTopic().getDispAsDoublePages() %>"
     data-icctimestamp="<%= solbevio.getIccTimestamp() %>">
<p>
<button type="button" id="previous" onclick="viewer.show(viewer.page.prevItemID, 'previous')"><%= Userdata.getMsgForJS("Solbevio", "previous") %></button>
<span id="pagenum"></span>
<button type="button" id="next" onclick="viewer.show(viewer.page.nextItemID, 'next')"><%= Userdata.getMsgForJS("Solbevio", "next") %></button>
</p>
<p id="versions"><%= Userdata.getMsgForJS("Solbevio", "version") %>: <select id="version"></select>
<button type="button" id="showversion" onclick="viewer.showVersion()"><%= Userdata.getMsgForJS("Solbevio", "showversion") %></button>
<button type="button" id="makecurrent" onclick="viewer.makeCurrent()"><%= Userdata.getMsgForJS("Solbevio", "makecurrent") %></button>
<%= Userdata.getMsgForJS("Solbevio", "differenceto") %>: <select id="version2"></select>
<button type="button" id="difference" onclick="viewer.difference()"><%= Userdata.getMsgForJS("Solbevio", "difference") %></button>
</p>
<p><%= Userdata.getMsgForJS("Solbevio", "channels") %>: <span id="channels"></span></p>
<p><%= Userdata.getMsgForJS("Solbevio", "profiles") %>: <span id="profiles"></span></p>
<p id="dialogMessage"></p>
<img id="image" alt="" onclick="viewer.pixel(event)">
<p><%= Userdata.getMsgForJS("Solbevio", "pixelcolor") %>: <span id="pixelcolor"></span></p>
<p><%= Userdata.getMsgForJS("Solbevio", "annotations") %>:</p>
<ul id="annotations"></ul>
<p><%= Userdata.getMsgForJS("Solbevio", "monitorprofile") %>: <span id="monitorprofile"><%= base.LanguageBundle.escapeHtml(solbevio.getIccProfileName()) %></span>
<span id="iccerror"><%= solbevio.getIccErrorMsg() %></span></p>
<p id="profiletools" data-sessionid="<%= session.getId() %>" data-currentprofile="<%= base.LanguageBundle.escapeHtml(solbevio.getIccProfileName()) %>"
   data-lastprofile="<%= lastProfile == null ? "" : base.LanguageBundle.escapeHtml(lastProfile) %>">
<a id="iccjnlp" href="renleDor.jsp"><%= Userdata.getMsgForJS("Solbevio", "profiletool") %></a>
</p>
</div>
<form name="dradanix_home" action="dradanix_home" method="post">
<input type="submit" name="sysval" value="<%= Userdata.getMsgForJS("dradanix", "sysval") %>">
<input type="submit" name="syscal" value="<%= Userdata.getMsgForJS("dradanix", "syscal") %>">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "close") %>">
</form>
</body>
</html>
