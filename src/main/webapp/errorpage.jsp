<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<!DOCTYPE html>
<html>
<head>
<title><%= base.LanguageBundle.escapeHtml(Userdata.getHtml_errorheadline()) %></title>
</head>
<body>
<h2><%= base.LanguageBundle.escapeHtml(Userdata.getHtml_errorheadline()) %></h2>
<p><%= Userdata.getHtml_errormes() %></p>
<p><a href="<%= Userdata.getJspName() %>"><%= Userdata.getMsgForJS("", "msg.back") %></a></p>
</body>
</html>
