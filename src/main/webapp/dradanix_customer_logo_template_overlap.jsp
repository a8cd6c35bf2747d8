<%@ include file="dradanix_customer_logo_template.jsp" %>
