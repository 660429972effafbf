// Replie toutes les sections
function enroule() {
	$(".contenuSection").hide();
}
