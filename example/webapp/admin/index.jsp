<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Administration</title></head>
<body><h1>Administration</h1><p>Only users holding ROLE_ADMIN see this page.</p></body>
</html>
