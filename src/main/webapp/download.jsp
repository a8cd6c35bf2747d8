<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("download.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANdownloadList", "title") %></title>
<script src="xmlhttp.js"></script>
<script src="download.js"></script>
</head>
<body>
<form name="downloadform" id="downloadform" action="download" method="post">
<%= Userdata.getHtml_downloadlist() %>
</form>
<form name="dradanix_home" action="dradanix_home" method="post">
<input type="submit" name="closeback" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
