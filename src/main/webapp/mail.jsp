<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="Maildata" class="mail.Maildata" scope="session"/>
<% Userdata.setHtml_jspname("mail.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "mailButton") %></title>
</head>
<body>
<h2><%= Userdata.getMsgForJS("dradanix", "mailButton") %>: <%= base.LanguageBundle.escapeHtml(Maildata.getOrderdesc()) %></h2>
<%-- the mail goes out through the user's own mail program (mailto:) --%>
<form action="mailto:" method="get">
<table>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.to") %></td><td><input type="text" name="to" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getTo()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.cc") %></td><td><input type="text" name="cc" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getCC()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.bcc") %></td><td><input type="text" name="bcc" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getBCC()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.subject") %></td><td><input type="text" name="subject" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getSubject().trim()) %>"></td></tr>
<tr><td></td><td><textarea name="body" rows="16" cols="72"><%= base.LanguageBundle.escapeHtml(
  Userdata.getMsgForJS("MailBase", "default.user") + ": " + Maildata.getUsername() + "\n"
  + Userdata.getMsgForJS("MailBase", "default.company") + ": " + Maildata.getCompany() + "\n"
  + Userdata.getMsgForJS("MailBase", "default.pages") + ":\n" + Maildata.getPages() + "\n"
  + Maildata.getMessage()) %></textarea></td></tr>
</table>
<input type="submit" value="<%= Userdata.getMsgForJS("dradanix", "send") %>">
</form>
<form name="dradanix_home" action="dradanix_home" method="post">
<input type="submit" name="closeback" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
