<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="HtmlMessages" class="base.HtmlMessages" scope="session"/>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
   String lang = (ud == null) ? null : ud.lang(); %>
<!DOCTYPE html>
<html>
<head>
<title><%= base.LanguageBundle.escapeHtml(HtmlMessages.getMsgtitle()) %></title>
</head>
<body>
<form name="dradanix_msg" action="dradanix_msg" method="post">
<h2><img src="<%= HtmlMessages.getMsgicon() %>" alt=""> <%= base.LanguageBundle.escapeHtml(HtmlMessages.getMsgtitle()) %></h2>
<p><%= base.LanguageBundle.escapeHtml(HtmlMessages.getMsgtext()).replace("\n", "<br>") %></p>
<% if (HtmlMessages.getReturnurl2().length() > 0) { %>
<input type="submit" name="yes" value="<%= base.LanguageBundle.getMsgHtml(lang, "", "msg.yes") %>">
<input type="submit" name="no" value="<%= base.LanguageBundle.getMsgHtml(lang, "", "msg.no") %>">
<% } else { %>
<input type="submit" name="back" value="<%= base.LanguageBundle.getMsgHtml(lang, "", "msg.back") %>">
<% } %>
</form>
</body>
</html>
