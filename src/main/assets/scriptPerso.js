// Un appui sur le titre d'une section la deplie ou la replie
$(".Section .Titre").click(function () {
	$(this).siblings(".contenuSection").toggle();
});
