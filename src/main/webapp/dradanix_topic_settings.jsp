<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_topic_settings.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("Userdata", "html.topicsettings") %></title>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("Userdata", "html.topicsettings") %>: <%= base.LanguageBundle.escapeHtml(Userdata.gethtml_topicname()) %></h2>
${Userdata.html_topicsettings}
<input type="submit" name="closeback" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
