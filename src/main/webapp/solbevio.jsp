<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:setProperty name="Userdata" property="pgcount"/>
<jsp:setProperty name="Userdata" property="pgid"/>
<jsp:setProperty name="Userdata" property="ignoreerror"/>
<%-- softproof viewer of one page; the viewer script loads the images through /getanotherimage etc. --%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANtopicObject", "html.solbevio") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<h2><%= Userdata.getMsgForJS("ANtopicObject", "html.solbevio") %>: <%= base.LanguageBundle.escapeHtml(Userdata.gethtml_topicname()) %></h2>
<div id="viewer" data-itemid="<%= Userdata.getEncodedItemID() %>"></div>
<form name="dradanix_home" action="dradanix_home" method="post">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "close") %>">
</form>
</body>
</html>
